/*
 * Keeps running timing statistics for submissions, with one TestSubmitData per question and one
 * per homework. Each one counts successes with min, max and average cost and keeps a separate
 * failure count.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

/**
 * 测试数据 bean
 */
public class TestDataEntity implements Serializable {

    // 每个单独题目的提交数据 统计
    public TestSubmitData mHomeworkSingle = new TestSubmitData();

    // 总体 每次作业的 提交数据 统计
    public TestSubmitData mHomeworkTotal = new TestSubmitData();

    public static class TestSubmitData implements Serializable {
        public int min = -1;
        public int max = 0;
        public int average = 0;
        public int success = 0;
        public long totalCost = 0;
        public int failed = 0;

        @Override
        public String toString() {
            return "min=" + min +
                    ", max=" + max +
                    ", average=" + average +
                    ", success/failed=" + success + "/" + failed;
        }

        /**
         * min starts at -1, so the first success always sets it. For example, costs 300 then 101
         * give min 101, max 300, totalCost 401, success 2 and average 200, because the integer
         * division drops the fraction.
         */
        public void addSuccess(int cost) {
            if (cost < min || min < 0) {
                min = cost;
            }
            if (cost > max) {
                max = cost;
            }
            totalCost += cost;
            success++;
            average = (int) (totalCost / success);
        }

        public void addFailed() {
            failed++;
        }
    }
}
