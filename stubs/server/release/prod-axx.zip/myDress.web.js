showParams('我的装扮');
