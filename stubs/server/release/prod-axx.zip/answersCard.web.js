// The homework's answer card (its 答题卡 and 完成): the screen hands {url, openType, params: {classId, lessonId, lessonTitle,
// source, flag, action}}. It lists the lesson's questions with whether each is answered (a question of topicType 6 and up by
// its small questions, as the native card does; a tap goes back to that question in the homework), and hands the whole
// homework in as the native card does: the homework service's whole submit, then
// the homework screen is told (answerCardToResult), the lesson's result opens and the card closes.
callObjC('gsruntime', 'getCurrentParams', {}, function (pageParams) {
    var params = JSON.parse(pageParams).params || {};
    var root = document.getElementById('root');
    root.innerText = '答题卡 ' + (params.lessonTitle || '');
    var list = document.createElement('div'), message = document.createElement('div'), submit = document.createElement('button');
    submit.innerText = '提交作业';
    root.appendChild(list); root.appendChild(message); root.appendChild(submit);
    var paper = null;
    callObjC('gsruntime', 'gsFetch', {url: 'xsd/studentapi/homework/paper', method: 'post',
        param: {classId: params.classId, lessonId: params.lessonId}}, function (answer) {
        var reply = JSON.parse(answer), body = reply.body && reply.body.body;
        if (!body) { message.innerText = (reply.body && reply.body.message) || reply.message || ''; return; }
        paper = body;
        [].concat.apply([], body.questions.map(function (question) {
            return question.topicType < 6 ? [question] : question.childQuestions || [];
        })).forEach(function (question) {
            var item = document.createElement('button');
            item.innerText = question.questionsIndex + (question.haveAnswer == 1 ? ' 已答' : ' 未答');
            item.onclick = function () {
                callObjC('gsruntime', 'onWebPageEvent', {type: 'answerCardToHomework', params: {showIndex: question.questionsIndex}});
                callObjC('gsnavigator', 'pop', {});
            };
            list.appendChild(item);
        });
    });
    submit.onclick = function () {
        if (!paper) return;
        var questions = paper.questions.map(function (question) {
            return {topicId: question.topicId, topicType: question.topicType, questionType: question.questionType,
                questionsIndex: question.questionsIndex, answerParsing: question.myAnswer || [], childQuestions: []};
        });
        var all = {classId: params.classId, lessonId: params.lessonId, homeworkId: paper.homeworkId, lessonTitle: params.lessonTitle,
            version: paper.version, planx: 0, time: paper.time, flag: params.flag, action: Number(params.action || 0),
            num: paper.num, questions: questions};
        callObjC('gsruntime', 'gsFetch', {url: 'xsd/studentapi/homework/submit/submitStudentHomewrokAll', method: 'post',
            param: {params: JSON.stringify(all)}}, function (answer) {
            var reply = JSON.parse(answer);
            if (!reply.body || reply.body.status != 1) {
                message.innerText = (reply.body && reply.body.message) || reply.message || '提交失败';
                return;
            }
            callObjC('gsruntime', 'onWebPageEvent', {type: 'answerCardToResult', params: {}});
            callObjC('gsnavigator', 'push', {url: 'axx://homeworkResult', params: {classId: params.classId, lessonId: params.lessonId, showReward: 1}});
            callObjC('gsnavigator', 'pop', {});
        });
    };
});
