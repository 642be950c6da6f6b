// Stand-in for citypickerview's model.CityInfo (com.lljjcoder.citypickerview, not served by any registry).
package com.lljjcoder.citypickerview.model;

public class CityInfo {
    public String cityName;
}
