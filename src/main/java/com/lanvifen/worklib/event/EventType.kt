package com.lanvifen.worklib.event

/**
 * Adding a constant makes exhaustive when expressions over this type fail to compile.
 */
enum class EventType {
    SUBMIT, //提交
    SAVE, //保存
    EXCEPTION, //异常处理
    BACK, //退出
    WORKMODE, //获取作业模式
    GETDATA, //获取数据
    SAVESP, //存入sp
    CLEAR //清除作业信息
}
