package com.caltetro.sdk.fanli;

import java.util.List;

/**
 * 返利活动数据, read with Gson: field names are the JSON keys.
 */
public class FanLiRep {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String nickName;
        private String roleId;
        private String roleName;
        private String todayPay;
        private String todayPayGapAmount;
        private String cumulativePay;
        private String cumulativePayGapAmount;
        private long todayTaskEndTime;//秒
        private String content;
        private String rule;
        private List<RebateTaskDtoListDTO> rebateTaskDtoList;

        public String getNickName() {
            return nickName;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getTodayPay() {
            return todayPay;
        }

        public String getTodayPayGapAmount() {
            return todayPayGapAmount;
        }

        public String getCumulativePay() {
            return cumulativePay;
        }

        public String getCumulativePayGapAmount() {
            return cumulativePayGapAmount;
        }

        public long getTodayTaskEndTime() {
            return todayTaskEndTime;
        }

        public String getContent() {
            return content;
        }

        public String getRule() {
            return rule;
        }

        public List<RebateTaskDtoListDTO> getRebateTaskDtoList() {
            return rebateTaskDtoList;
        }

        public static class RebateTaskDtoListDTO {
            private int taskId;
            private int taskType;//1:日礼包 2:累计礼包
            private int rewardType;
            private String rewardTypeContent;
            private List<RebateGiftDtoListDTO> rebateGiftDtoList;

            public int getTaskId() {
                return taskId;
            }

            public int getTaskType() {
                return taskType;
            }

            public int getRewardType() {
                return rewardType;
            }

            public String getRewardTypeContent() {
                return rewardTypeContent;
            }

            public List<RebateGiftDtoListDTO> getRebateGiftDtoList() {
                return rebateGiftDtoList;
            }

            public static class RebateGiftDtoListDTO {
                private int giftId;
                private String content;
                private int condition;//元
                private String buttonContent;
                private int state;//1:可领取

                public int getGiftId() {
                    return giftId;
                }

                public String getContent() {
                    return content;
                }

                public int getCondition() {
                    return condition;
                }

                public String getButtonContent() {
                    return buttonContent;
                }

                public int getState() {
                    return state;
                }
            }
        }
    }
}
