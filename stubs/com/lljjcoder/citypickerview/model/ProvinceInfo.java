// Stand-in for citypickerview's model.ProvinceInfo (com.lljjcoder.citypickerview, not served by any registry).
package com.lljjcoder.citypickerview.model;

public class ProvinceInfo {
    public String provinceName;
}
