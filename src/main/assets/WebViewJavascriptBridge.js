// Page side of the native bridge: handlers the page registers, and calls to native through
// window.WVJBInterface. Injected by the app when a page finishes loading.
(function () {
    if (window.WebViewJavascriptBridge) { return; }
    var handlers = {}, callbacks = {}, uniqueId = 1;
    function text(data) { return typeof data === 'string' ? data : JSON.stringify(data === undefined ? {} : data); }
    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) { handlers[name] = handler; },
        callHandler: function (name, data, callback) {
            var id = '';
            if (callback) { id = 'cb_' + (uniqueId++) + '_' + Date.now(); callbacks[id] = callback; }
            window.WVJBInterface.send(name, text(data), id);
        },
        _handleMessageFromNative: function (name, data, callbackId) {
            var handler = handlers[name];
            if (!handler) { return; }
            handler(data, function (response) { if (callbackId) { window.WVJBInterface.response(callbackId, text(response)); } });
        },
        _handleResponseFromNative: function (callbackId, data) {
            var callback = callbacks[callbackId];
            if (callback) { delete callbacks[callbackId]; callback(data); }
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
