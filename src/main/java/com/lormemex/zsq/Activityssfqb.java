package com.lormemex.zsq;

//实时疯抢（功能码 SSFQB）：活动分类（activitiCate type 1），每页 CategoryGoodsView 列表带本场倒计时，到点重新加载
public class Activityssfqb extends Activityjrzsz {
    {
        title = "实时疯抢";
        mixedMode = false;
    }
}
