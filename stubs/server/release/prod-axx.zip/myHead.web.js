showParams('我的头像');
