showParams('双师报告');
