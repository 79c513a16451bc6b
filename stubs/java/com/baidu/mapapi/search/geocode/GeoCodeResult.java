// Stand-in for the Baidu map SDK (com.baidu.mapapi.search): the answer to an address search (never asked here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    String address;

    public String getAddress() {
        return address;
    }
}
