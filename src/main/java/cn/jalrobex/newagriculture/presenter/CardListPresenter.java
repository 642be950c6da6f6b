/*
 * Connects the card list view to its model. onStart subscribes to the scroll-to-top event.
 * getCardListDataRequest sends the model's call asynchronously and routes either the body's
 * content or an error text to the view.
 */
package cn.jalrobex.newagriculture.presenter;

import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.config.AppConstant;
import cn.jalrobex.newagriculture.contract.CardListContract;

import com.jalrobex.common.basebean.BaseRespose;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

public class CardListPresenter extends CardListContract.Presenter {

    @Override
    public void onStart() {
        super.onStart();
        //收到回到顶部事件时列表回到顶端
        mRxManage.on(AppConstant.NEWS_LIST_TO_TOP, new Action1<Object>() {
            @Override
            public void call(Object result) {
                mView.scrolltoTop();
            }
        });
    }


    @Override
    public void getCardListDataRequest(String cardTypes, int start, String keywords, String userId) {
        // enqueue runs the request off the calling thread. Retrofit on Android delivers these
        // callbacks on the main thread by default.
        mModel.getCardListData(cardTypes,start,keywords,userId).enqueue(new Callback<BaseRespose<List<CardItem>>>() {
            @Override
            public void onResponse(Call<BaseRespose<List<CardItem>>> call, Response<BaseRespose<List<CardItem>>> response) {
                // Retrofit also gives a null body for non-2xx responses, so HTTP errors end here
                // with the generic message rather than in onFailure.
                if (response.body()==null){
                    mView.showErrorTip("服务器异常");
                }else {
                    mView.returnCardListData(response.body().content);
                }
            }

            @Override
            public void onFailure(Call<BaseRespose<List<CardItem>>> call, Throwable t) {
                // Network and conversion failures show the raw exception text.
                mView.showErrorTip(t.toString());
            }
        });

    }
}
