package backend;

import static org.junit.Assert.*;

import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.*;
import cn.jalrobex.newagriculture.request.*;
import cn.jalrobex.newagriculture.response.*;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.security.Md5Security;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Throwaway trial of the backend stand-in through the app's ApiService (deleted after use). */
@RunWith(RobolectricTestRunner.class)
public class ScratchS6TrialTest {
    @Test
    public void trial() throws Exception {
        BackendServer s = TestBackend.server();
        UserBean u = TestBackend.login();
        assertEquals("u1", u.getId());
        assertEquals("13800138000", u.getMobileNumber());
        System.out.println("S6 login: " + JsonUtils.toJson(u));

        Map<String, String> m = new HashMap<>();
        m.put("userid", u.getId()); m.put("nums", "20"); m.put("type", "2"); m.put("start", "0"); m.put("keyWords", "");
        BaseRespose<List<CardItem>> cards = Api.getHost().getCardList(JsonUtils.toJson(m)).execute().body();
        assertEquals("200", cards.code);
        assertEquals(2, cards.content.size());
        CardItem k1 = cards.content.get(0);
        System.out.println("S6 card: " + k1.getId() + " " + k1.nickName + " replies=" + k1.getReplyCount() + " ts=" + k1.forumTimestamp);

        CardReplyListRequest rq = new CardReplyListRequest();
        rq.setForumID(k1.getId()); rq.setNums(20); rq.setStart(0); rq.sortType = 1;
        BaseRespose<CardCommentInfo> cc = Api.getHost().getCardCommentList(JsonUtils.toJson(rq)).execute().body();
        CommentInfo c0 = cc.content.replyList.get(0);
        System.out.println("S6 comment: " + c0.getId() + " " + c0.getNickName() + " subs=" + c0.getSubList().size() + " " + c0.getSubList().get(0).getFromNickName());

        PraisedCommentRequest pr = new PraisedCommentRequest();
        pr.setPraisedUser(u.getId()); pr.setForumID(k1.getId()); pr.setReplyID(c0.getId()); pr.setPraisedType(1);
        assertEquals("200", Api.getHost().praisedComment(pr.getRequestBody()).execute().body().code);
        assertEquals("436", Api.getHost().praisedComment(pr.getRequestBody()).execute().body().code);

        UpdatePwdRequest up = new UpdatePwdRequest();
        up.setUserId(u.getId()); up.setOriginalPassword(Md5Security.getMD5("wrong"));
        up.setNewPassword(Md5Security.getMD5("n")); up.setVerifyPassword(Md5Security.getMD5("n"));
        assertEquals("205", Api.getHost().updatePwd(up.getRequestBody()).execute().body().code);

        SMSCodeRequest sms = new SMSCodeRequest(); sms.mobileNumber = "13600136000"; sms.codeType = "REGISTER";
        assertTrue(Api.getHost().reqSMSCode(sms.getRequestBody()).execute().body().success());
        RegisterRequest reg = new RegisterRequest();
        reg.setMobileNumber("13600136000"); reg.setSmsCode(s.smsCode("13600136000")); reg.setPassword(Md5Security.getMD5("pw"));
        reg.setRoleType("SELLER");
        BaseRespose<RegisterResponse> rr = Api.getHost().register(reg.getRequestBody()).execute().body();
        assertTrue(rr.success()); assertFalse(rr.content.isRegister);

        Map<String, Object> ct = new HashMap<>(); ct.put("parentId", ""); ct.put("isChild", true);
        BaseRespose<List<CropTypeBean>> types = Api.getHost().getCropTypeList(JsonUtils.toJson(ct)).execute().body();
        assertEquals(2, types.content.size()); assertEquals(2, types.content.get(0).cropTypes.size());

        BugCropLstRequest b = new BugCropLstRequest(); b.setUserId(u.getId()); b.setCropTypeId("c3"); b.setPageNumber(1); b.setPageSize(20);
        BaseRespose<CropBugsListResponse> bugs = Api.getHost().findCropBugs("findBugCrop", JsonUtils.toJson(b)).execute().body();
        assertEquals("烟粉虱", bugs.content.resultlist.get(0).getTitle());
        System.out.println("S6 bugImg: " + bugs.content.resultlist.get(0).bugImg);

        ExpertListRequest er = new ExpertListRequest(); er.pageNumber = 1; er.setPageSize(20); er.setUserId(u.getId()); er.sortType = "fans";
        BaseRespose<UserListResponse> ex = Api.getHost().getExpertList(JsonUtils.toJson(er)).execute().body();
        UserInfo e0 = ex.content.resultlist.get(0);
        System.out.println("S6 expert: " + e0.getId() + " " + e0.getRealName() + " forums=" + e0.getForums().size() + " user=" + e0.getUser().getNickName());

        ClassRoomListRequest cr = new ClassRoomListRequest(); cr.pageNumber = 1; cr.setPageSize(20); cr.setClassType("img"); cr.setUserId(u.getId());
        BaseRespose<ClassRoomListResponse> cl = Api.getHost().getClassRoom("classroom", JsonUtils.toJson(cr)).execute().body();
        assertEquals(2, cl.content.resultlist.size());

        BaseRespose<List<ProductTypeBean>> pt = Api.getHost().dataDictionary("product_type").execute().body();
        assertEquals(3, pt.content.size());
        BaseRespose share = Api.getHost().getDataDictionary("cc3c714b08d34f87a748ec8960060ecd").execute().body();
        System.out.println("S6 share: " + share.content);

        HashMap<String, String> params = new HashMap<>();
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/img/disease-rust.png"));
        params.put("baike_num", "9"); params.put("access_token", BackendServer.RECOGNITION_TOKEN); params.put("top_num", "2");
        params.put("image", java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(png), "UTF-8"));
        BaiduImageRespose br = Api.getDefault(4).baiduImageSearch(params).execute().body();
        assertEquals("小麦锈病", br.result.get(0).name);
        final String[] ups = new String[2];
        com.jalrobex.common.downandupload.upload.FileUploadManager.getInstance().uploadFile(new HashMap<String, String>(), "file",
                "stubs/backend/img/bug-aphid.png", "image/png", Api.getHostIp() + "biology-service-v1/api/common/v1/uploadFileObject",
                new com.jalrobex.common.downandupload.upload.listener.OnUploadListener<String>() {
                    public void onError(com.jalrobex.common.downandupload.upload.FileUploadInfo i, int c, String msg) { ups[0] = "ERR " + msg; }
                    public void onSuccess(com.jalrobex.common.downandupload.upload.FileUploadInfo i, String data) { ups[0] = data; }
                });
        HashMap<String, String> sp = new HashMap<>(); sp.put("resultPicSums", "2");
        com.jalrobex.common.downandupload.upload.FileUploadManager.getInstance().uploadFile(sp, "file",
                "stubs/backend/img/bug-aphid.png", "image/png", Api.getHostIp() + "biology-service-v1//api/similarpic/v1/serchSimpilarPic",
                new com.jalrobex.common.downandupload.upload.listener.OnUploadListener<String>() {
                    public void onError(com.jalrobex.common.downandupload.upload.FileUploadInfo i, int c, String msg) { ups[1] = "ERR " + msg; }
                    public void onSuccess(com.jalrobex.common.downandupload.upload.FileUploadInfo i, String data) { ups[1] = data; }
                });
        TestBackend.waitUntil("uploads", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() { return ups[0] != null && ups[1] != null; }
        });
        System.out.println("S6 upload: " + ups[0] + "\nS6 similar: " + ups[1]);
        FileUploadResponse fr = JsonUtils.fromJson(ups[0], FileUploadResponse.class);
        okhttp3.Response img = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(fr.content.path).build()).execute();
        assertEquals(157, img.body().bytes().length);
        System.out.println("S6 recognised: " + br.result.get(0).name + " " + br.result.get(0).score + " " + br.result.get(0).baike_info.baike_url);
    }
}
