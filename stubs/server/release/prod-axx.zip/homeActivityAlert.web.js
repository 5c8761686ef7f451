// The activity alert over the screen (back is kept from it): its params and a button that closes it.
showParams('活动');
var close = document.createElement('button');
close.innerText = '知道了';
close.onclick = function () { callObjC('gsnavigator', 'pop', {}); };
document.body.appendChild(close);
