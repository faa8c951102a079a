// Stand-in for the Baidu map SDK: the result of an address-to-point search (never made here).
// Not the vendor's code.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
