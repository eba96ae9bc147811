package com.zaltatro.android.itembank.config;

public interface Constants {

    int XINZENG = 1;//新增
    int TIKU = 1;//题库
    int ZHENTI = 2;//真题
    int ZHANGJIE = 3;//章节
    int TONGZHI = 2;//通知
    int XUFEI = 3;//续费
    int MYCUOTI = 4;//错题
    int FINISHTI = 5;//已做
}
