/*
 * Static wrappers for two GET calls through RetrofitRequest; the subscriber's type argument
 * decides how the answer's data is read.
 */
package com.zendera.module_base.net;

import com.zendera.module_base.retrofit.RetrofitRequest;
import com.zendera.module_base.retrofit.Subscriber;
import com.zendera.module_base.view.energyball.WaterModel;
import com.zendera.module_base.vo.SurplusGoldVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseModuleNet {

    /**
     * Energy balls offered at a place of a dialog (position "before" = before the reward is doubled).
     */
    public static void getEnergyBallSpace(int type, String source, String position, Subscriber<List<WaterModel>> subscriber) {
        // The three values go out as request parameters; RetrofitRequest drops any null ones and
        // adds the token.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("source", source);
        map.put("position", position);
        RetrofitRequest.INSTANCE.sendGetRequest("/energyBall/space", map, subscriber);
    }

    /**
     * Has no parameters of its own, so only the token, when set, is sent.
     */
    public static void surplusGold(Subscriber<SurplusGoldVo> subscriber) {
        RetrofitRequest.INSTANCE.sendGetRequest("/gold/surplusGold", null, subscriber);
    }
}
