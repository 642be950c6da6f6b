/*
 * Declares the HTTP endpoints that Retrofit turns into a client through Api. Every method returns
 * a Call, which uses Retrofit's built-in adapter rather than the RxJava factory registered in Api,
 * and callers must execute or enqueue it. Relative paths already include the biology-service-v1
 * segment, so they resolve against the main host's root. Most GET endpoints take one string, sent
 * as the getForm query parameter. Writes take a prebuilt RequestBody that is sent as given, so the
 * Gson converter only parses responses.
 */
package cn.jalrobex.newagriculture.api;

import cn.jalrobex.newagriculture.MyCropInfo;
import cn.jalrobex.newagriculture.bean.CardCommentInfo;
import cn.jalrobex.newagriculture.bean.CardCommentRec;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.bean.ClassRoomInfo;
import cn.jalrobex.newagriculture.bean.CropBugs;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.ExpertInfo;
import cn.jalrobex.newagriculture.bean.MessageInfo;
import cn.jalrobex.newagriculture.bean.ProductTypeBean;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.bean.UserInfo;
import cn.jalrobex.newagriculture.bean.WebInfo;
import cn.jalrobex.newagriculture.response.BaiduImageRespose;
import cn.jalrobex.newagriculture.response.BaseListResponse;
import cn.jalrobex.newagriculture.response.ClassRoomListResponse;
import cn.jalrobex.newagriculture.response.CropBugsListResponse;
import cn.jalrobex.newagriculture.response.ProductListResponse;
import cn.jalrobex.newagriculture.response.RegisterResponse;
import cn.jalrobex.newagriculture.response.ScoreResponse;
import cn.jalrobex.newagriculture.response.UserCommentListResponse;
import cn.jalrobex.newagriculture.response.UserListResponse;

import com.jalrobex.common.basebean.BannerBean;
import com.jalrobex.common.basebean.BaseRespose;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Gson parses responses into BaseRespose. A raw BaseRespose return type reads the envelope with no
 * typed payload.
 */
public interface ApiService {

    @POST("biology-service-v1/api/user/v1/login")
    Call<BaseRespose<UserBean>> login(@Body RequestBody body);

    /**
     * Raw BaseRespose: only the envelope is typed, and any payload is left untyped.
     */
    @POST("biology-service-v1/api/forum/v1/collectForum")
    Call<BaseRespose> collectCard(@Body RequestBody body);

    @POST("biology-service-v1//api/user/v1/register")
    Call<BaseRespose<RegisterResponse>> register(@Body RequestBody body);

    @POST("biology-service-v1//api/user/v1/forgetPassword")
    Call<BaseRespose> forgetPwd(@Body RequestBody body);

    @POST("biology-service-v1/api/crop/v1/saveCrop")
    Call<BaseRespose> saveCrop(@Body RequestBody body);

    @POST("biology-service-v1/api/forum/v1/issueForum")
    Call<BaseRespose> issueForum(@Body RequestBody body);

    @POST("biology-service-v1/api/forum/v1/praisedForumReply")
    Call<BaseRespose> praisedComment(@Body RequestBody body);

    @POST("biology-service-v1/api/forum/v1/replyForumSub")
    Call<BaseRespose> replyComment(@Body RequestBody body);

    @POST("biology-service-v1/api/user/v1/sumbitExpert")
    Call<BaseRespose> sumbitExpert(@Body RequestBody body);

    /**
     * Uses PUT; the other body-carrying writes here use POST.
     */
    @PUT("biology-service-v1/api/user/v1/updateUser")
    Call<BaseRespose> updateUserInfo(@Body RequestBody body);

    @POST("biology-service-v1/api/forum/v1/replyForum")
    Call<BaseRespose> replyForum(@Body RequestBody body);

    @POST("biology-service-v1//api/user/v1/password")
    Call<BaseRespose<RegisterResponse>> updatePwd(@Body RequestBody body);

    @POST("biology-service-v1/api/user/v1/sms")
    Call<BaseRespose> reqSMSCode(@Body RequestBody body);

    /**
     * {id} is replaced by the URL-encoded argument. A null id makes Retrofit throw when the
     * request is built.
     */
    @GET("biology-service-v1/api/user/v1/detail/{id}")
    Call<BaseRespose<UserBean>> getUserInfo(@Path("id") String id);

    /**
     * The Java parameter is named forum, but the query key is getForm, so passing "x" requests
     * findCropType?getForm=x. Retrofit leaves out a query parameter whose value is null.
     */
    @GET("biology-service-v1/api/crop/v1/findCropType")
    Call<BaseRespose<List<CropTypeBean>>> getCropTypeList(@Query("getForm") String forum);

    /**
     * Uses the same {id} substitution as getUserInfo, but the payload is a list of MyCropInfo.
     */
    @GET("biology-service-v1/api/crop/v1/findCrop/{id}")
    Call<BaseRespose<List<MyCropInfo>>> getCropList(@Path("id") String id);

    @GET("biology-service-v1//api/expert/v1/detailExpert")
    Call<BaseRespose<UserInfo>> getExpertDetail(@Query("getForm") String forum);

    @GET("biology-service-v1/api/expert/v1/findExpert")
    Call<BaseRespose<UserListResponse>> getExpertList(@Query("getForm") String forum);

    /**
     * The payload is a plain list, whereas several endpoints below wrap their items in
     * BaseListResponse.
     */
    @GET("biology-service-v1/api/forum/v1/forumList")
    Call<BaseRespose<List<CardItem>>> getCardList(@Query("getForm") String forum);

    @GET("biology-service-v1//api/forum/v1/userForumReplayList")
    Call<BaseRespose<UserCommentListResponse>> userForumReplayList(@Query("getForm") String forum);

    /**
     * Nested generics: BaseRespose carries a BaseListResponse whose items Gson reads as
     * CardCommentRec, using the full generic return type.
     */
    @GET("biology-service-v1//api/forum/v1/receivePraised")
    Call<BaseRespose<BaseListResponse<CardCommentRec>>> receivePraised(@Query("getForm") String forum);

    /**
     * Follows the same getForm convention, but returns a single CardItem instead of a list.
     */
    @GET("biology-service-v1//api/forum/v1/formDetail")
    Call<BaseRespose<CardItem>> getCardDetail(@Query("getForm") String forum);

    @GET("biology-service-v1/api/forum/v1/replyList")
    Call<BaseRespose<CardCommentInfo>> getCardCommentList(@Query("getForm") String forum);

    /**
     * The payload type is ProductListResponse; the list's shape is defined there.
     */
    @GET("biology-service-v1/api/product/v1/findProductInfos")
    Call<BaseRespose<ProductListResponse>> getProductList(@Query("getForm") String forum);

    /**
     * Returns WebInfo items wrapped in BaseListResponse.
     */
    @GET("biology-service-v1/api/status/v1/findApplication")
    Call<BaseRespose<BaseListResponse<WebInfo>>> findApplication(@Query("getForm") String forum);

    //获取系统消息
    @GET("biology-service-v1//api/user/v1/findMessage")
    Call<BaseRespose<BaseListResponse<MessageInfo>>> getSystemMessage(@Query("getForm") String forum);

    //获得系统信息详情
    @GET("biology-service-v1//api/user/v1/detailMessage")
    Call<BaseRespose<MessageInfo>> getMessageDetail(@Query("getForm") String forum);

    //关注某人接口
    @POST("biology-service-v1//api/user/v1/followUser")
    Call<BaseRespose> followUser(@Body RequestBody body);

    //关注专家接口
    @POST("biology-service-v1//api/expert/v1/followExpertRelation")
    Call<BaseRespose> followExpertRelation(@Body RequestBody body);

    //关注班级接口
    @POST("biology-service-v1//api/classroom/v1/followClassRoom")
    Call<BaseRespose> followClassRoom(@Body RequestBody body);

    //专辑点击点赞接口
    @PUT("biology-service-v1//api/classroom/v1/createLike/{id}")
    Call<BaseRespose> createLike(@Path("id") String id);

    //获取专辑详情接口
    @GET("biology-service-v1//api/classroom/v1/detailClassRoom")
    Call<BaseRespose<ClassRoomInfo>> getClassRoomDetail(@Query("getForm") String forum);

    /**
     * action fills the path segment between api/ and /v1, and value goes to getForm. A null action
     * makes Retrofit throw when the request is built.
     */
    @GET("biology-service-v1//api/{action}/v1/findClassRoom")
    Call<BaseRespose<ClassRoomListResponse>> getClassRoom(@Path("action")String action,  @Query("getForm") String value);

    //获得个人类型、病虫草害列表
    @GET("biology-service-v1//api/user/v1/{action}")
    Call<BaseRespose<CropBugsListResponse>>findUserCropBugs(@Path("action")String action, @Query("getForm") String value);

    //获取关注人员列表
    @GET("biology-service-v1//api/user/v1/findUserRelation")
    Call<BaseRespose<BaseListResponse<UserInfo>>> getUserList(@Query("getForm") String forum);

    //关注或取消关注
    @POST("biology-service-v1/api/crop/v1/{action}")
    Call<BaseRespose> follow(@Path("action")String action, @Body RequestBody body);

    //删除个人的指定作物
    @DELETE("biology-service-v1//api/crop/v1/removeCrop/{cropId}")
    Call<BaseRespose> deleteMyCrop(@Path("cropId")String cropId);

    //获取数据字典中的指定数据
    @GET("biology-service-v1//api/common/v1/getDataDictionary/{id}")
    Call<BaseRespose> getDataDictionary(@Path("id")String id);

    //获取指定值得字典
    @GET("biology-service-v1//api/common/v1/dataDictionary/{type}")
    Call<BaseRespose<List<ProductTypeBean>>> dataDictionary(@Path("type")String type);

    //获得专家证书列表
    @GET("biology-service-v1/api/user/v1/detailCertificate/{userId}")
    Call<BaseRespose<List<ExpertInfo.CertificatesBean>>> detailCertificate(@Path("userId")String id);

    //获得专家详情
    @GET("biology-service-v1//api/expert/v1/detail/{userId}")
    Call<BaseRespose<ExpertInfo>> detailExpert(@Path("userId")String id);

    //查询关注关系
    @GET("biology-service-v1//api/user/v1/findRelation")
    Call<BaseRespose<Boolean>> findRelation(@Query("getForm") String forum);

    //获取用户常用农作物列表
    @GET("biology-service-v1//api/user/v1/findUserCrop")
    Call<BaseRespose<BaseListResponse<CropTypeBean>>> findUserCrop(@Query("getForm") String forum);

    //获取积分记录
    @GET("biology-service-v1//api/record/v1/integralRecords")
    Call<BaseRespose<ScoreResponse>> getScoreInfo(@Query("getForm") String forum);

    //获得搜索关键字列表
    @GET("biology-service-v1//api/user/v1/findKeyword")
    Call<BaseRespose<List<CropBugs>>> searchCropBugs(@Query("getForm") String forum);

    //获得搜索病虫草害列表
    @GET("biology-service-v1//api/crop/v1/{action}")
    Call<BaseRespose<CropBugsListResponse>> findCropBugs(@Path("action")String action, @Query("getForm") String forum);

    //获得轮播列表
    @GET("biology-service-v1//api/status/v1/findLoopPlay")
    Call<BaseRespose<List<BannerBean>>> findLoopPlay();

    //专家关注用户接口
    @POST("biology-service-v1//api/expert/v1/followUser")
    Call<BaseRespose> followUserExpert(@Body RequestBody body);

    /**
     * Interface fields are implicitly public static final. These path strings are bound to no
     * method here, and ACTION_UPLOADFILE equals ApiConstants.ACTION_UPLOADFILE.
     */
    public String ACTION_UPLOADFILE = "biology-service-v1/api/common/v1/uploadFileObject";
    public String ACTION_SEARCHIMAGE = "biology-service-v1//api/similarpic/v1/serchSimpilarPic";
    /**
     * The leading slash makes Retrofit resolve this path against the host root and drop any path
     * in the base URL. Each map entry becomes a query parameter. The response is BaiduImageRespose
     * itself, not wrapped in BaseRespose.
     */
    @POST("/rest/2.0/image-classify/v1/animal")
    Call<BaiduImageRespose> baiduImageSearch(@QueryMap HashMap<String, String> param);
}
