// Page script of the stand-in light app: waits for window.WebViewJavascriptBridge (injected by the
// app after every page load), then answers event.back and calls a few bridge commands.
(function () {
    function show(text) {
        document.getElementById('status').textContent = text;
    }

    function ready(bridge) {
        show('桥接就绪');
        // Back: stay on the page while a draft is open, else let the app go back.
        bridge.registerHandler('event.back', function (data, respond) {
            respond({err: 0, msg: 'success', res: {directive: window.draftOpen ? 1 : 2}});
        });
        bridge.registerHandler('event.onShare', function (data, respond) {
            respond({type: 4, platforms: [0], content: {title: document.title}});
        });
        bridge.callHandler('device.getNetworkType', {}, function (reply) {
            show('网络: ' + JSON.stringify(reply.res));
        });
        document.getElementById('save').onclick = function () {
            window.draftOpen = true;
            bridge.callHandler('storage.set', {key: 'draft', slot: 1, value: '出差申请'}, function (reply) {
                show(reply.err === 0 ? '已保存' : reply.msg);
            });
        };
        document.getElementById('load').onclick = function () {
            bridge.callHandler('storage.get', {key: 'draft', slot: 1}, function (reply) {
                show(reply.err === 0 ? reply.res.value : reply.msg);
            });
        };
        document.getElementById('toast').onclick = function () {
            bridge.callHandler('ui.showToast', {type: 0, content: '审批已提交', duration: 2000});
        };
    }

    if (window.WebViewJavascriptBridge) {
        ready(window.WebViewJavascriptBridge);
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', function (e) {
            ready(e.bridge);
        }, false);
    }
})();
