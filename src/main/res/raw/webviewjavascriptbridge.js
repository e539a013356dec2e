// window.WebViewJavascriptBridge, the page side of com.lorvoza.app.WebViewJavascriptBridge.
// Injected again after every page load; a page that already has it keeps its state.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var defaultHandler = null;
    var uniqueId = 1;

    function toText(data) {
        if (data === undefined || data === null) {
            return '';
        }
        return typeof data === 'string' ? data : JSON.stringify(data);
    }

    function fromText(text) {
        if (typeof text !== 'string' || text === '') {
            return text;
        }
        try {
            return JSON.parse(text);
        } catch (e) {
            return text;
        }
    }

    function postToNative(message) {
        window.LorvozaJsBridge.postMessage(JSON.stringify(message));
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        postToNative(message);
    }

    function init(handler) {
        defaultHandler = handler;
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        if (typeof data === 'function') {
            responseCallback = data;
            data = null;
        }
        doSend({handlerName: handlerName, data: toText(data)}, responseCallback);
    }

    function send(data, responseCallback) {
        if (typeof data === 'function') {
            responseCallback = data;
            data = null;
        }
        doSend({data: toText(data)}, responseCallback);
    }

    // A callback stays registered: native may answer it more than once (network changes).
    function _handleMessageFromJava(message) {
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                callback(fromText(message.responseData));
            }
            return;
        }
        var respond = function () {
        };
        if (message.callbackId) {
            var callbackId = message.callbackId;
            respond = function (responseData) {
                postToNative({responseId: callbackId, responseData: toText(responseData)});
            };
        }
        var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
        if (!handler) {
            return;
        }
        try {
            handler(fromText(message.data), respond);
        } catch (e) {
            if (window.console) {
                console.log('WebViewJavascriptBridge: handler ' + message.handlerName + ' threw ' + e);
            }
        }
    }

    window.WebViewJavascriptBridge = {
        init: init,
        registerHandler: registerHandler,
        callHandler: callHandler,
        send: send,
        _handleMessageFromJava: _handleMessageFromJava
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
