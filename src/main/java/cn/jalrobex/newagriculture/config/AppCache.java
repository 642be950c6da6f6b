/*
 * Keeps the logged-in user's data in memory and mirrors it in ACache, so values survive a restart.
 * Each getter returns the in-memory field if set; otherwise it loads the value from ACache and
 * keeps it. Each setter updates the field and writes it back. Expert, crop type, my-crop and
 * praise entries are keyed by a prefix plus the current user id, so setCurUserInfo must run before
 * they are written, or they land under the bare prefix. clear empties memory and the whole ACache
 * except the mobile number.
 */
package cn.jalrobex.newagriculture.config;

import cn.jalrobex.newagriculture.MyCropInfo;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.ExpertInfo;
import cn.jalrobex.newagriculture.bean.UserBean;

import com.jalrobex.common.baseapp.BaseApplication;
import com.jalrobex.common.commonutils.ACache;
import com.jalrobex.common.commonutils.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppCache {
    public static final String USER_KEY = "USER_INFO_";
    public static final String EXPERT_KEY = "EXPERT_INFO_";
    public static final String CROPTYPE_KEY = "CROPTYPE_INFO_";
    public static final String MYCROP_KEY = "MYCROP_KEY_";
    public static final String CARD_PRAISED_KEY_ = "CARD_PRAISED_KEY_";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppCache instance = null;
    private UserBean curUserInfo;
    private ExpertInfo expertInfo;
    private ArrayList<MyCropInfo> myCropInfoList;
    private ArrayList<CropTypeBean> cropTypeList;

    /**
     * In-memory copy only: each praise method reloads it from ACache before use, so this initial
     * empty map is overwritten on the first call.
     */
    private HashMap<String, Integer> cardPraiseMap = new HashMap<>();

    private AppCache() {

    }

    public static AppCache getInstance() {
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    instance = new AppCache();
                }
            }
        }
        return instance;
    }

    /**
     * True only when a user object exists and its id is non-empty; getCurUserInfo may load the
     * user from ACache first.
     */
    public boolean hasLogin() {
        return getInstance().getCurUserInfo() != null &&
                StringUtils.isNotEmpty(getInstance().getUserId());
    }

    /**
     * Returns an empty string rather than null when no user is cached, unlike getUserName and
     * getToken.
     */
    public String getUserId() {
        if (curUserInfo == null) {
            curUserInfo = getCurUserInfo();
        }
        if (curUserInfo != null) {
            return curUserInfo.getId();
        }

        return "";
    }

    public String getUserName() {
        if (curUserInfo == null) {
            curUserInfo = getCurUserInfo();
        }
        if (curUserInfo != null) {
            return curUserInfo.getNickName();
        }

        return null;
    }

    /**
     * Returns null when no user is cached; otherwise gives the token stored in the UserBean.
     */
    public String getToken() {
        if (curUserInfo == null) {
            curUserInfo = getCurUserInfo();
        }
        if (curUserInfo != null) {
            return curUserInfo.getToken();
        }

        return null;
    }

    // 清空整个缓存，只保留手机号
    public void clear(String mobile) {
        // Nulling the fields makes later getters go back to ACache, which the next lines empty.
        curUserInfo = null;
        expertInfo = null;
        myCropInfoList = null;
        cropTypeList = null;
        ACache aCache = ACache.get(BaseApplication.getAppContext());
        aCache.clear();
        // Written after aCache.clear(), so it is the only entry left in the cache.
        aCache.put("MOBILE", mobile);
        Logger.d( "clear:" + curUserInfo + "   " + getCurUserInfo() );
    }

    /**
     * Loads the user from ACache on the first call and fills in a missing expert via
     * getExpertInfo. That call uses getUserId, which finds curUserInfo already assigned here, so
     * it does not recurse back into this method.
     */
    public UserBean getCurUserInfo() {
        if (curUserInfo == null) {
            Object object = ACache.get(BaseApplication.getAppContext()).getAsObject( USER_KEY );
            if (object == null) {
                return null;
            }
            curUserInfo = ( UserBean ) object;
            if ( curUserInfo.expert == null ) {
                curUserInfo.expert = getExpertInfo();
            }
        }
        return curUserInfo;
    }

    /**
     * A null argument is ignored, leaving the current user and the cache unchanged.
     */
    public void setCurUserInfo(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        curUserInfo = userBean;
        // Runs after curUserInfo is assigned, so the expert entry is keyed by the new user's id;
        // expertInfo becomes userBean.expert even when that is null.
        setExpertInfo( userBean.expert );
        ACache.get(BaseApplication.getAppContext()).put( USER_KEY, curUserInfo);
    }

    /**
     * Keyed per user, e.g. user id "42" reads the entry "EXPERT_INFO_42".
     */
    public ExpertInfo getExpertInfo() {
        if (expertInfo == null) {
            Object object = ACache.get( BaseApplication.getAppContext() ).getAsObject( EXPERT_KEY +
                    getUserId() );
            if (object == null) {
                return null;
            }
            expertInfo = ( ExpertInfo ) object;
        }
        return expertInfo;
    }

    public void setExpertInfo(ExpertInfo expertInfo) {
        this.expertInfo = expertInfo;
        ACache.get(BaseApplication.getAppContext()).put( EXPERT_KEY + getUserId(), this.expertInfo );
    }

    public List<CropTypeBean> getCropTypeList() {
        // An empty in-memory list is also treated as missing and triggers a reload from ACache.
        if (cropTypeList == null || cropTypeList.size() == 0) {
            Object object = ACache.get( BaseApplication.getAppContext() ).getAsObject( CROPTYPE_KEY
                    + getUserId() );
            if (object == null) {
                return null;
            }
            // The stored object is cast unchecked, so it must have been saved as an
            // ArrayList<CropTypeBean>.
            cropTypeList = ( ArrayList<CropTypeBean> ) object;
        }
        return cropTypeList;
    }

    public void setCropTypeList(ArrayList<CropTypeBean> cropTypeList) {
        this.cropTypeList = cropTypeList;
        ACache.get(BaseApplication.getAppContext()).put( CROPTYPE_KEY + getUserId(), this.cropTypeList);
    }

    /**
     * Unlike getCropTypeList, an empty in-memory list is returned as is, without a reload.
     */
    public List<MyCropInfo> getMyCropList() {
        if (myCropInfoList == null) {
            Object object = ACache.get( BaseApplication.getAppContext()).getAsObject( MYCROP_KEY +
                    getUserId() );
            if (object == null) {
                return null;
            }
            myCropInfoList = ( ArrayList<MyCropInfo> ) object;
        }
        Logger.d( "GET: mycrops:" + myCropInfoList.size() );
        return myCropInfoList;
    }

    /**
     * Null input is ignored, so this method can replace a stored list but never remove it.
     */
    public void setMyCropList(ArrayList<MyCropInfo> myCropInfoList) {
        if (myCropInfoList == null) {
            return;
        }
        this.myCropInfoList = myCropInfoList;
        ACache.get(BaseApplication.getAppContext()).put( MYCROP_KEY + getUserId(), this.myCropInfoList);
    }

    /**
     * Drops only the in-memory list; the ACache copy remains, so the next getMyCropList reloads
     * it.
     */
    public void removeMyCropList() {
        myCropInfoList = null;
    }

    /**
     * Reloads the per-user praise map from ACache, removes cardId if present and writes the map
     * back; nothing is written when the map or key is absent.
     */
    public void removeCardPraiseInfo(String cardId) {
        cardPraiseMap = ( HashMap<String, Integer> ) ACache.get( BaseApplication.getAppContext()
        ).getAsObject( CARD_PRAISED_KEY_ + getUserId() );
        if ( cardPraiseMap != null && cardPraiseMap.containsKey( cardId ) ) {
            cardPraiseMap.remove( cardId );
            ACache.get( BaseApplication.getAppContext() ).put( CARD_PRAISED_KEY_ + getUserId(), cardPraiseMap );
        }
    }
    /**
     * Reloads the map, or starts a new one if none is stored, records state for cardId (replacing
     * any earlier value) and persists the whole map.
     */
    public void addCardPraiseInfo(String cardId, int state) {
        cardPraiseMap = ( HashMap<String, Integer> ) ACache.get( BaseApplication.getAppContext()
        ).getAsObject( CARD_PRAISED_KEY_ + getUserId() );
        if ( cardPraiseMap == null ) {
            cardPraiseMap = new HashMap<>();
        }
        cardPraiseMap.put( cardId, state );
        ACache.get( BaseApplication.getAppContext() ).put( CARD_PRAISED_KEY_ + getUserId(), cardPraiseMap );
    }


    /**
     * Returns -1 when no map is stored or cardId is absent, else the stored state; e.g. after
     * addCardPraiseInfo("a", 1) it returns 1 for "a".
     */
    public Integer checkHasContains(String cardId) {
        Integer praiseState = -1;
        cardPraiseMap = ( HashMap<String, Integer> ) ACache.get( BaseApplication.getAppContext()
        ).getAsObject( CARD_PRAISED_KEY_ + getUserId() );
        if ( cardPraiseMap == null ) {
           return praiseState;
        }

        if ( cardPraiseMap.containsKey( cardId ) ) {
            praiseState = cardPraiseMap.get( cardId );
        }

        return praiseState;
    }

    /**
     * True only when an expert exists, has at least one certificate and each certificate's status
     * equals CERTIFCATE_STATE_SUC (2). Any other status, such as 1 or 3, makes it false.
     */
    public boolean checkExpertSuc() {
        if (getInstance().getExpertInfo() == null) {
            return false;
        }
        List<ExpertInfo.CertificatesBean> certificates = getInstance().getExpertInfo().getCertificates();
        if (certificates == null || certificates.size() == 0) {
            return false;
        }

        boolean isSuc = true;

        for (ExpertInfo.CertificatesBean certificate : certificates) {
            if (certificate.getCertificateStatus() != ( AppConstant.CERTIFCATE_STATE_SUC )) {
                isSuc = false;
            }
        }

        return isSuc;
    }
}
