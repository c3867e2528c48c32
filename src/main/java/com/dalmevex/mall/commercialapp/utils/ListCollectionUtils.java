/*
 * Sorts a list of AMap PoiItem results in place, first by a rank derived from each item's type
 * description, then by distance with the nearest first. A lazily created singleton owns one
 * comparator instance, and its compare calls back into the outer getCodeByString for both items.
 */
package com.dalmevex.mall.commercialapp.utils;

import com.amap.api.services.core.PoiItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 信息数据集合操作类
 */

public class ListCollectionUtils {
    //总对象
    private static ListCollectionUtils listCollectionUtils;
    //比较对象
    private PoiItemComparator poiItemComparator = new PoiItemComparator();

    public static ListCollectionUtils getInstacnce() {
        if (listCollectionUtils == null) {
            listCollectionUtils = new ListCollectionUtils();
        }
        return listCollectionUtils;
    }

    /**
     * 比较器
     *
     * @param poiItemList
     */
    public void comparator(List<PoiItem> poiItemList) {
        //自定义比较，先按类型优先级，再按距离排序
        Collections.sort(poiItemList, poiItemComparator);
    }

    /**
     * A lower rank sorts earlier. Branches are tested in order and the first match wins, giving 1
     * through 5; anything unmatched gets 8 and sorts after every named group.
     */
    private int getCodeByString(PoiItem poiItem) {
        int type = 0;
        if (poiItem.getTypeDes().contains("楼栋号") || (poiItem.getTypeDes().contains("门牌信息") | poiItem.getTypeDes().contains("标志性建筑物")) || poiItem.getTypeDes().startsWith("商务住宅")) {
            type = 1;
        } else if (poiItem.getTypeDes().startsWith("政府机构及社会团体")) {
            type = 2;
        } else if (poiItem.getTypeDes().startsWith("公司企业")) {
            type = 3;
        } else if (poiItem.getTypeDes().startsWith("体育休闲服务")) {
            type = 4;
        } else if (poiItem.getTypeDes().startsWith("住宿服务")) {
            type = 5;
        } else {
            type = 8;
        }
        return type;
    }


    //位置比较方法
    class PoiItemComparator implements Comparator<PoiItem> {

        @Override
        public int compare(PoiItem o1, PoiItem o2) {
            int typeCode1 = getCodeByString(o1);
            int typeCode2 = getCodeByString(o2);
            int code = typeCode1 - typeCode2;
            if (code == 0) {
                // Equal ranks fall back to the distance difference: distances 120 and 45 give 75,
                // so the item at 45 sorts first.
                code = o1.getDistance() - o2.getDistance();
            }
            return code;
        }
    }
}
