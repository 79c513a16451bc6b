// Stand-in for the Baidu map SDK (com.baidu.mapapi.search): what every search answer carries: whether it worked.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
