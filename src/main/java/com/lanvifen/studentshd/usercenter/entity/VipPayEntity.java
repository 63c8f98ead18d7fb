/*
 * Public-field record for one VIP package payment, with no logic.
 */
package com.lanvifen.studentshd.usercenter.entity;

public class VipPayEntity {
  public String mealname;
  public String time_show;
  public String discount;
  public String month;
  public String price;
  public String paytype;
  public String proid;
  public String prepay_id;
}
