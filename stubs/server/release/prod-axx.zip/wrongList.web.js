showParams('错题本');
