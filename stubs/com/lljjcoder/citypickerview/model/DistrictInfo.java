// Stand-in for citypickerview's model.DistrictInfo (com.lljjcoder.citypickerview, not served by any registry).
package com.lljjcoder.citypickerview.model;

public class DistrictInfo {
    public String districtName;
}
