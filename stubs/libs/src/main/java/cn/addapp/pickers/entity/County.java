/* Part of the android-pickers stand-in (see Area): a county. */
package cn.addapp.pickers.entity;

public class County extends Area {
}
