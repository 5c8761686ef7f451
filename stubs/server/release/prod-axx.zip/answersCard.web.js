showParams('答题卡');
