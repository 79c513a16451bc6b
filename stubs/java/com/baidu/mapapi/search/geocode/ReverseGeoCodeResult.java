// Stand-in for the Baidu map SDK (com.baidu.mapapi.search): the description of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    /**
     * Only GeoCoder in this package sets these fields. Baidu's class has more, such as the
     * location and nearby POIs, which this stub lacks.
     */
    String address, sematicDescription, businessCircle;

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    @Override
    public String toString() {
        return "ReverseGeoCodeResult{" + error + ", " + address + ", " + sematicDescription + "}";
    }
}
