// Stand-in for Umeng's game agent (com.umeng.umsdk:game is not served): it records each call with what it was
// given in MobclickAgent's `calls`, as the real agent reports through the analytics agent.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {

    public static void init(Context context) {
        MobclickAgent.record("game init");
    }

    public static void setPlayerLevel(int level) {
        MobclickAgent.record("game setPlayerLevel " + level);
    }

    public static void startLevel(String level) {
        MobclickAgent.record("game startLevel " + level);
    }

    public static void finishLevel(String level) {
        MobclickAgent.record("game finishLevel " + level);
    }

    public static void failLevel(String level) {
        MobclickAgent.record("game failLevel " + level);
    }

    public static void pay(double money, double coin, int source) {
        MobclickAgent.record("game pay " + money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        MobclickAgent.record("game pay " + money + " " + item + " " + number + " " + price + " " + source);
    }

    public static void buy(String item, int number, double price) {
        MobclickAgent.record("game buy " + item + " " + number + " " + price);
    }

    public static void use(String item, int number, double price) {
        MobclickAgent.record("game use " + item + " " + number + " " + price);
    }

    public static void bonus(String item, int number, double price, int source) {
        MobclickAgent.record("game bonus " + item + " " + number + " " + price + " " + source);
    }

    public static void bonus(double coin, int source) {
        MobclickAgent.record("game bonus " + coin + " " + source);
    }
}
