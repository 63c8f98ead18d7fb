/*
 * Collects evaluation timing counts in two TestSubmitData objects, one for the current homework
 * and one as a running total. Each is updated through addSuccess with a cost, or through
 * addFailed.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * Score test
 */
public class TestDataEntity implements Serializable{

    /**
     * 每次作业的统计
     * */
    public static class TestSubmitData{
        //最快评测时间，用于评价极端情况
        public int min = -1;
        public int max = 0;

        //平均时间
        public int average=0;

        //评测成功的次数
        public int success = 0;
        public long totalCost=0;


        //评测失败的次数
        public int failed = 0;
        public String toString(){
            return "min="+min+", max="+max+", average="+ average
                    +", success/failed="+success+"/"+failed;
        }

        //添加成功
        public void addSuccess(int cost){
            // min < 0 catches the -1 start, so the first cost always becomes min; e.g. costs 30
            // then 10 give min 10, max 30, totalCost 40 and average 20.
            if(cost < min || min < 0){
                min = cost;
            }
            if(cost > max){
                max = cost;
            }
            totalCost += cost;
            success++;

            // Integer division truncates: costs 3 and 4 give an average of 3.
            average = (int)(totalCost/success);
        }
        public void addFailed(){
            failed++;
        }
    }



    //本次作业的评测
    public TestSubmitData mHomeworkSingle = new TestSubmitData();
    //累计的信息
    public TestSubmitData mHomeworkTotal = new TestSubmitData();

}
