showParams('学习报告');
