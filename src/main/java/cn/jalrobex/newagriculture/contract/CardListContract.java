/*
 * Defines the three roles of the card list screen: the Presenter asks the Model for a page of
 * CardItem rows and passes them to the View, which also offers a hook to scroll its list back to
 * the top.
 */
package cn.jalrobex.newagriculture.contract;

import cn.jalrobex.newagriculture.bean.CardItem;

import com.jalrobex.common.base.BaseModel;
import com.jalrobex.common.base.BasePresenter;
import com.jalrobex.common.base.BaseView;
import com.jalrobex.common.basebean.BaseRespose;

import java.util.List;

import retrofit2.Call;

public interface CardListContract {

    interface View extends BaseView {

        void returnCardListData(List<CardItem> rows);

        /*
       * 列表回到顶部
       * */
        void scrolltoTop();
    }

    interface Model extends BaseModel {

        /**
         * Returns an unsent Retrofit call, so the caller decides when and how to run it.
         */
        Call<BaseRespose<List<CardItem>>> getCardListData(String type, int start, String keyWords, String userId);
    }

    abstract class Presenter extends BasePresenter<CardListContract.View, CardListContract.Model> {

        /**
         * 卡片列表
         *
         * @param cardTypes 卡片分类
         * @param start     起始索引
         * @param keywords  关键字
         * @param userId    用户id
         */
        public abstract void getCardListDataRequest(String cardTypes, int start, String keywords, String userId);
    }
}
