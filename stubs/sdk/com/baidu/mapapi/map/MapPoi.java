// Stand-in for the Baidu map SDK: a point of interest on the map. The stand-in map has none to
// tap, so it carries nothing. Not the vendor's code.
package com.baidu.mapapi.map;

public class MapPoi {
}
