/*
 * Describes which cloud modules the user sees and which are VIP: module maps each named area to a
 * show/VIP pair, hide_module_list holds module names, and is_cloud is a plain flag.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfoCloudEntity implements Serializable {

   /**
    * CloudModulePower and CloudModule are inner, not static nested, classes, so each instance
    * holds a reference to an enclosing UserInfoCloudEntity, which is serialized along with it.
    */
   public  class CloudModulePower implements Serializable {
       public boolean  is_show;
       public boolean  is_vip;
    }

   public class CloudModule implements Serializable {
       public CloudModulePower  college;
       public CloudModulePower  homework;
       public CloudModulePower  special;
       public CloudModulePower  wise;
       public CloudModulePower  train;
       public CloudModulePower  bt;
       public CloudModulePower  race;
       public CloudModulePower spoken;
    }
    public CloudModule module;
    public List<String> hide_module_list;
    public boolean is_cloud;
}
