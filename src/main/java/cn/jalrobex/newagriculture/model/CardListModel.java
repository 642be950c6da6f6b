/*
 * Builds the card-list query as a JSON string of string fields. It returns the call from
 * Api.getHost().getCardList without sending it.
 */
package cn.jalrobex.newagriculture.model;

import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.contract.CardListContract;

import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CardListModel implements CardListContract.Model {



    @Override
    public Call<BaseRespose<List<CardItem>>> getCardListData(String type, int start, String keyWords, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        // The page size is fixed at 20. With start as the starting index, the second page begins
        // at 20 and the third at 40.
        map.put("nums", "20");
        map.put("type", type);
        map.put("start", String.valueOf(start));
        // Null arguments are still put in the map. Whether they reach the JSON depends on
        // JsonUtils.
        map.put("keyWords", keyWords);
        String propertyJson = JsonUtils.toJson(map);
        Logger.d("param=" + propertyJson);
        return Api.getHost().getCardList(propertyJson);
    }


}
