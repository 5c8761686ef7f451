showParams('金币排行');
