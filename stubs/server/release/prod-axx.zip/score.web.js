// The score page (AI correction's 查看结果, self rating, the photo check): the screen hands {url, openType, params: {classId,
// lessonId, showReward}}. It shows the lesson's name and its result, which the homework service marks for the signed-in
// student, or the service's message when there is none yet; the button closes the page.
callObjC('gsruntime', 'getCurrentParams', {}, function (pageParams) {
    var params = JSON.parse(pageParams).params || {};
    var lesson = {classId: params.classId, lessonId: params.lessonId};
    var root = document.getElementById('root');
    var title = document.createElement('h3'), result = document.createElement('div'), close = document.createElement('button');
    close.innerText = '完成';
    close.onclick = function () { callObjC('gsnavigator', 'pop', {}); };
    root.appendChild(title); root.appendChild(result); root.appendChild(close);
    callObjC('gsruntime', 'gsFetch', {url: 'xsd/studentapi/homework/getLesson', method: 'post', param: lesson}, function (answer) {
        var body = JSON.parse(answer).body;
        if (body && body.body) title.innerText = '第' + body.body.num + '讲 ' + body.body.lessonname;
    });
    callObjC('gsruntime', 'gsFetch', {url: 'xsd/studentapi/homework/resultPK', method: 'post', param: lesson}, function (answer) {
        var reply = JSON.parse(answer), body = reply.body && reply.body.body;
        if (!body) {
            result.innerText = (reply.body && reply.body.message) || reply.message || '';
            return;
        }
        result.innerText = '得分 ' + body.score + '，答对 ' + body.rightObjectsCount + '/' + body.questionsCount + ' 题，'
            + body.stars + ' 星' + (params.showReward == 1 ? '，金币 +' + body.gold : '');
    });
});
