showParams('英语预习');
