/*
 * Stand-in for EasingInterpolator's Ease (com.daasuu:EasingInterpolator, which ShineButton uses
 * and no registry serves): the one curve ShineButton asks for.
 */
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
