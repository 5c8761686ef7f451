showParams('口语成绩');
