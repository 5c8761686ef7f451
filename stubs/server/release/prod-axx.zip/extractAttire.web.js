showParams('抽取装扮');
