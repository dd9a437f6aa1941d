package com.caltetro.adlib.csj.bean;

import com.caltetro.adlib.common.utils.LogUtil;

/**
 * Staged ("advanced") reward: sums, over one ad session, each arrived reward scaled by its
 * suggested percentage.
 */
public class RewardAdvancedInfo {

    private float rewardAdvancedAmount;

    /**
     * Adds one arrived reward. isPlayAgain marks a reward from a replay of the same ad.
     */
    public void proxyRewardModel(RewardBundleModel model, boolean isPlayAgain) {
        if (model == null) {
            return;
        }
        float amount = model.getRewardAmount() * model.getRewardPropose();
        rewardAdvancedAmount += amount;
        LogUtil.d("分阶奖励" + (isPlayAgain ? "(再看一个)" : "") + "：" + amount + "，累计：" + rewardAdvancedAmount);
    }

    public float getRewardAdvancedAmount() {
        return rewardAdvancedAmount;
    }
}
