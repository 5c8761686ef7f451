// The score page: asks the app for the page's params, then fetches the student's info and shows the title and name.
callObjC('gsruntime', 'getCurrentParams', {}, function (pageParams) {
    var page = JSON.parse(pageParams);
    callObjC('gsruntime', 'gsFetch', {url: 'student/info/studentInfo', method: 'post', param: {studentId: page.studentId}}, function (answer) {
        document.getElementById('root').innerText = page.title + ' ' + JSON.parse(answer).body.body.name;
    });
});
