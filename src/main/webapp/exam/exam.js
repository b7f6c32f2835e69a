// Small helpers of the student's exam pages: one POST that answers JSON.
function examPost(url, body, json, cb) {
  var x = new XMLHttpRequest();
  x.open("POST", url, true);
  x.setRequestHeader("x-requested-with", "XMLHttpRequest");
  x.setRequestHeader("Content-Type", json ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
  x.onreadystatechange = function () {
    if (x.readyState == 4) { var r; try { r = JSON.parse(x.responseText); } catch (e) { r = {state: 1}; } cb(r); }
  };
  x.send(body);
}
function examForm(o) {
  var s = [];
  for (var k in o) { if (o[k] != null) s.push(encodeURIComponent(k) + "=" + encodeURIComponent(o[k])); }
  return s.join("&");
}
function examText(s) {
  return String(s == null ? "" : s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}
