showParams('英语绘本');
