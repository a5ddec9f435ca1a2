/* Part of the MagicIndicator stand-in (see MagicIndicator). */
package net.lucode.hackware.magicindicator;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class FragmentContainerHelper {

    /** The title's position; past either end, the edge title's position moved on by whole widths. */
    public static PositionData getImitativePositionData(List<PositionData> list, int index) {
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        PositionData edge = list.get(index < 0 ? 0 : list.size() - 1);
        int shift = (index < 0 ? index : index - list.size() + 1) * edge.width();
        PositionData p = new PositionData();
        p.mLeft = edge.mLeft + shift;
        p.mRight = edge.mRight + shift;
        p.mContentLeft = edge.mContentLeft + shift;
        p.mContentRight = edge.mContentRight + shift;
        return p;
    }
}
