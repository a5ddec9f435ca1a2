/*
 * City entry for an indexable list, indexed by its name; both index setters discard their input.
 */
package com.rennerio.frame.bean

import me.yokeyword.indexablerv.IndexableEntity

data class CityBean(
    var name: String
) : IndexableEntity {
    override fun setFieldPinyinIndexBy(pinyin: String?) {
    }

    override fun getFieldIndexBy(): String {
        return name
    }

    override fun setFieldIndexBy(indexField: String?) {
    }
}
