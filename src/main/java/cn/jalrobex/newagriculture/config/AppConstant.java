/*
 * Holds shared constants: certificate and role review states, page size, classroom type filters,
 * request codes, fixed id strings, event keys, and follow, operation and pest type codes.
 */
package cn.jalrobex.newagriculture.config;

public class AppConstant {


    /**
     * ======= 专家审核状态 ========
     */
    public static final int CERTIFCATE_STATE_CHECKING = 1;//审核中
    /**
     * AppCache.checkExpertSuc compares each certificate's status against this value.
     */
    public static final int CERTIFCATE_STATE_SUC      = 2;//审核成功
    /**
     * The role states further down swap these codes, using 2 for failure and 3 for success, so the
     * two sets cannot be used interchangeably.
     */
    public static final int CERTIFCATE_STATE_FAILD    = 3;//审核失败

    public static final int PAGE_SIZE = 20;

    public static final String CLASSROOM_TYPE_ALL   = "";
    public static final String CLASSROOM_TYPE_PIC   = "img";
    public static final String CLASSROOM_TYPE_VIDEO = "video";

    public static final int REQUEST_ZHENG   = 101;
    public static final int REQUEST_FAN     = 102;
    public static final int REQUEST_ZHENGSHU = 103;

    public static final String CHONGHAIHAI = "7b12f6ac219f4b85b224ef7d791b1603";

    public static final String SHENGFANG   = "515b6140126f420bb4c8afa07296bb47";

    public static final String BINGHAI     = "cc3c714b08d34f87a748ec8960060ecd";

    /**
     * Not final, unlike its neighbours, so code can reassign it at runtime.
     */
    public static String NEWS_LIST_TO_TOP = "NEWS_LIST_TO_TOP";

    /**
     * Same string as EventConstant.MENU_SHOW_HIDE.
     */
    public static final String MENU_SHOW_HIDE = "MENU_SHOW_HIDE";

    public static final String ROLE_TYPE_USER = "USER";

    //审核中
    public static final int ROLE_STATE_CHECKING = 1;
    //审核不通过
    public static final int ROLE_STATE_FAILD = 2;
    //审核成功
    public static final int ROLE_STATE_SUC = 3;

    //关注
    public static final int USER_TYPE_FOLLOW = 2;
    //粉丝
    public static final int USER_TYPE_FANS = 1;

    //创建
    public static final String OPERATION_CREATE = "CREATE";
    //删除
    public static final String OPERATION_DELETE = "DELETE";

    //病害 1
    public static final int PEST_TYPE_DISEASE = 1;
    //虫害 2
    public static final int PEST_TYPE_BUG = 2;

}
