package com.transsion.pay.paysdk.manager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import lib.pay.sdk.core.manager.net.StatsModels;

/**
 * 自定义TypeToken
 */
public class ResultListTypeToken extends TypeToken<ArrayList<StatsModels.StatsItem>> {
}
