/*
 * Holds pick-up and drop-off histories as insertion-ordered maps keyed by place name. The add
 * methods trim the oldest entry once a map passes its cap, and the get methods copy the entries
 * into a fresh list in reverse order.
 */
package ai.autox.android.xtaxi.passenger.bean.taxi

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 搜索建议，由于两个列表上下会是动态加，需要保证插入数据时，先进先出，确保存在唯一标识
 * 代码内内置上限为上车点2个， 下车点8个
 */
@Parcelize
data class SearchRecommendData(
    val historySearchPickUp: LinkedHashMap<String, SearchBean> = linkedMapOf(),
    val historySearchDropOff: LinkedHashMap<String, SearchBean> = linkedMapOf()
) : Parcelable {
    fun getHistoryPickUp(): ArrayList<SearchBean> {
        return getHistorySearchBean(historySearchPickUp)
    }

    fun addHistoryPickUp(searchBean: SearchBean) {
        // Re-adding an existing name replaces its value but keeps its first insertion position,
        // because linkedMapOf orders entries by insertion.
        historySearchPickUp[searchBean.name] = searchBean
        // Adding a third distinct name makes the size 3, so the entry inserted first, which comes
        // first in iteration, is removed.
        if (historySearchPickUp.size > 2) {
            removeLastSearchBean(historySearchPickUp)
        }
    }

    fun getHistoryDropOff(): ArrayList<SearchBean> {
        return getHistorySearchBean(historySearchDropOff)
    }

    fun addHistoryDropOff(searchBean: SearchBean) {
        historySearchDropOff[searchBean.name] = searchBean
        if (historySearchDropOff.size > 8) {
            removeLastSearchBean(historySearchDropOff)
        }
    }

    // Newest entries first
    private fun getHistorySearchBean(historySearch: LinkedHashMap<String, SearchBean>): ArrayList<SearchBean> {
        val arrayList = arrayListOf<SearchBean>()
        val iterator = historySearch.entries.toList().listIterator(historySearch.size)
        while (iterator.hasPrevious()) {
            // Clears type on the stored objects themselves, so the change also stays in the
            // history maps.
            iterator.previous().value.apply { type = "" }.also { searchBean -> arrayList.add(searchBean) }
        }
        return arrayList
    }

    private fun removeLastSearchBean(historySearch: LinkedHashMap<String, SearchBean>) {
        historySearch.entries.iterator().apply {
            if (hasNext()) {
                val next = next()
                historySearch.remove(next.key)
            }
        }
    }
}
