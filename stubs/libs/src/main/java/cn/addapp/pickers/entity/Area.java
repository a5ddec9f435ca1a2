/*
 * Part of the stand-in for android-pickers (com.github.addappcn:android-pickers, which no registry
 * reached here serves): a region of the address pickers' data, by its name.
 */
package cn.addapp.pickers.entity;

public abstract class Area {
    private String areaName = "";

    public String getAreaName() {
        return areaName;
    }
}
