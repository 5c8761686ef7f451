showParams('题目反馈');
