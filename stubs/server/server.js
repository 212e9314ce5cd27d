/*
 * Stand-in for the app's backend, for development and tests only: a small Node server (no packages)
 * answering the calls under /api/native plus the support bot's GET /get?...&msg=. State lives in
 * memory, seeded from seed.json at start. OTPs are printed on this console as the SMS service's
 * stand-in ("OTP for <mobile>: <code>"); payments are a plain stand-in: an order is marked paid by
 * POST /api/native/confirm-payment/ {oid}.
 * Settings may be patched for tests with POST /api/native/admin/settings {"payment_route": "gateway", ...}.
 * Usage: node stubs/server/server.js [port]   (port 0 or absent = a free port)
 */
const http = require('http');
const url = require('url');
const crypto = require('crypto');
const fs = require('fs');
const querystring = require('querystring');

const seed = JSON.parse(fs.readFileSync(__dirname + '/seed.json', 'utf8'));
const settings = seed.settings;
const users = seed.users;
const tokens = {};   // token -> userid
const sids = {};     // session cookie -> userid
const pending = {};  // mobile -> pending registration {name, pass, otp}
const resets = {};   // reset token -> {vid, vtoken, otp, userid, verified}
const orders = [];   // {id, userid, amount, method, route, paid}
const BIDS = ['bid', 'sbid', 'gbid'], WINS = ['winning', 'swinning', 'gwinning'];
const EXPIRED = { status: false, message: 'Session expired' };
const NOT_LOGGED = { status: 'error', message: 'Not logged in' };

const hex = (n) => crypto.randomBytes(n).toString('hex');
const otp = () => String(crypto.randomInt(100000, 1000000));
const pad = (n) => String(n).padStart(2, '0');
const today = (d = new Date()) => d.getFullYear() + '-' + pad(d.getMonth() + 1) + '-' + pad(d.getDate());
const now = (d = new Date()) => pad(d.getHours()) + ':' + pad(d.getMinutes());
const byLogin = (s) => users.find((u) => u.mobile === s || u.username === s);
const byId = (id) => users.find((u) => u.userid === String(id));

function auth(b) {
    const u = byId(tokens[b.token]);
    return u && u.username === b.username ? u : null;
}

function cookieUser(req) {
    const m = /(?:^|;\s*)sid=([^;]+)/.exec(req.headers.cookie || '');
    return m ? byId(sids[m[1]]) : null;
}

// Issues a token and a session cookie for the user.
function startSession(u, ctx) {
    const token = hex(16), sid = hex(16);
    tokens[token] = u.userid;
    sids[sid] = u.userid;
    ctx.cookie = 'sid=' + sid + '; Path=/';
    return { userid: u.userid, token, name: u.name, level: u.level, mobile: u.mobile };
}

// Adds a deposit or withdraw row and moves the wallet by delta.
function fundRow(u, type, amount, delta, method, remark, status) {
    const before = u.wallet;
    u.wallet += delta;
    u.rows.push({ type, amount: String(amount), remark, created_date: today(), time: now(), status, method,
        bamount: String(before), aamount: String(u.wallet) });
}

// Row as PaymentResponseData fields.
function txRow(r) {
    const type = BIDS.includes(r.type) ? 'bid' : WINS.includes(r.type) ? 'win' : r.type;
    return { amount: r.amount, remark: r.remark, created_date: r.created_date, time: r.time, type,
        status: r.status, method: r.method, bamount: r.bamount, aamount: r.aamount };
}

const newestFirst = (rows) => rows.slice().reverse().sort((a, b) =>
    (b.created_date + b.time).localeCompare(a.created_date + a.time));

function newOrder(b, route) {
    const u = byId(b.userid);
    const amount = Number(b.amount);
    if (!u) return { error: { status: 'error', message: 'Unknown user' } };
    if (!(amount > 0)) return { error: { status: 'error', message: 'Invalid amount' } };
    const o = { id: hex(6), userid: u.userid, amount, method: b.method || 'upi', route, paid: false };
    orders.push(o);
    return { order: o };
}

// The UPI pairs and the upi:// link an order is paid through.
function upiLink(o) {
    const params = { am: String(o.amount), pa: settings.upi_pa, pn: settings.upi_pn, tn: 'Add points ' + o.id };
    return { params, link: 'upi://pay?' + querystring.stringify({ ...params, cu: 'INR', tr: o.id }) };
}

function checkPassword(p, rp) {
    if (!p || p !== rp) return 'Passwords do not match';
    if (p.length < 6) return 'Password must be at least 6 characters';
    return null;
}

const routes = {
    '/login': (b, ctx) => {
        const u = byLogin(b.user);
        if (!u || u.password !== b.pass) return { success: false, message: 'Invalid username or password' };
        const s = startSession(u, ctx);
        return { success: true, session: { userid: s.userid, token: s.token, name: s.name, level: s.level } };
    },

    '/send-otp': (b) => {
        if (!b.mobile || !b.pass) return { success: false, value: [{ value: 'Fill all the fields' }] };
        if (byLogin(b.mobile)) return { success: false, value: [{ value: 'Mobile number already registered' }] };
        const err = checkPassword(b.pass, b.pass);
        if (err) return { success: false, value: [{ value: err }] };
        const code = otp();
        pending[b.mobile] = { name: b.name || '', pass: b.pass, otp: code };
        console.log('OTP for ' + b.mobile + ': ' + code);
        return { success: true, isotp: true };
    },

    '/verify-otp': (b, ctx) => {
        const bad = { status: 'error', message: 'Invalid OTP' };
        if (b.is_registration === '1') {
            const p = pending[b.mobile];
            if (!p || p.otp !== String(b.otp)) return bad;
            if (byLogin(b.mobile)) return { status: 'error', message: 'Mobile number already registered' };
            delete pending[b.mobile];
            const u = { userid: String(users.reduce((m, x) => Math.max(m, Number(x.userid)), 0) + 1),
                username: b.mobile, mobile: b.mobile, name: p.name, email: '', password: p.pass, level: '1',
                wallet: 0, meta: '{"main":"1","gali":"1","star":"1"}', payment: {}, rows: [] };
            users.push(u);
            return { status: 'success', session: startSession(u, ctx) };
        }
        const r = Object.values(resets).find((x) => x.vid === b.vid && x.vtoken === b.vtoken);
        if (!r || r.otp !== String(b.otp)) return bad;
        r.verified = true;
        return { status: 'success' };
    },

    '/forgot-password': (b) => {
        const u = byLogin(b.user);
        if (!u) return { status: 'error', value: 'User not found' };
        const v = { vid: hex(4), vtoken: hex(16), vcode: hex(4), token: hex(16) };
        resets[v.token] = { vid: v.vid, vtoken: v.vtoken, otp: otp(), userid: u.userid, verified: false };
        console.log('OTP for ' + u.mobile + ': ' + resets[v.token].otp);
        return { status: 'success', value: v };
    },

    '/save-password': (b) => {
        const r = resets[b.token];
        if (!r || !r.verified) return { status: 'error', value: { value: 'OTP not verified' } };
        const err = checkPassword(b.password, b.repassword);
        if (err) return { status: 'error', value: { value: err } };
        byId(r.userid).password = b.password;
        delete resets[b.token];
        return { status: 'success' };
    },

    '/session-check': (b) => {
        const u = auth(b);
        return u ? { status: true, wallet: String(u.wallet) } : EXPIRED;
    },

    '/change-password': (b) => {
        const u = auth(b);
        if (!u) return EXPIRED;
        const err = checkPassword(b.password, b.repassword);
        if (err) return { status: false, message: err };
        u.password = b.password;
        return { status: true, message: 'Password changed' };
    },

    '/update': (b) => {
        const u = auth(b);
        if (!u) return EXPIRED;
        if (!b.name) return { status: false, message: 'Name is required' };
        u.name = b.name;
        u.email = b.email || '';
        return { status: true, message: 'Profile updated' };
    },

    '/save-payment-detail': (b) => {
        const u = auth(b);
        if (!u) return { status: 'error', message: 'Session expired' };
        let saved = false;
        for (const k of ['paytm', 'phonepe', 'gpay']) {
            if (b[k] !== undefined) { u.payment[k] = String(b[k]); saved = true; }
        }
        if (b.account !== undefined) {
            u.payment.bank = { name: b.name, account: b.account, ifsc: b.ifsc, bank: b.bank };
            saved = true;
        }
        return saved ? { status: 'notice', message: 'Payment detail saved' }
            : { status: 'error', message: 'No payment detail given' };
    },

    '/dashboard': (b) => (auth(b) ? { status: true, game: seed.games } : EXPIRED),

    '/game-rates': (b) => (auth(b) ? { status: true, data: seed.rates[b.games] || seed.rates['0'] } : EXPIRED),

    '/transaction': (b) => {
        const u = auth(b);
        return u ? { status: true, data: newestFirst(u.rows).map(txRow) } : EXPIRED;
    },

    '/history': (b) => {
        const u = auth(b);
        if (!u) return EXPIRED;
        const types = Array.isArray(b.types) ? b.types : String(b.types || '').split(',');
        const rows = newestFirst(u.rows.filter((r) => types.includes(r.type)));
        const wins = rows.filter((r) => WINS.includes(r.type));
        const data = rows.map((r) => (BIDS.includes(r.type) || WINS.includes(r.type)
            ? { date: r.created_date, time: r.time, bid_type: r.bid_type, game: r.game, session: r.session,
                win_amount: r.win_amount, numbers: r.numbers }
            : txRow(r)));
        const total = wins.reduce((s, r) => s + Number(r.win_amount || 0), 0);
        return { status: true, data, total_winning: String(total) };
    },

    '/withdrawal-request': (b) => {
        const u = auth(b);
        if (!u) return { status: 'error', message: 'Session expired' };
        const amount = Number(b.amount);
        const min = Number(settings.min_withdraw), max = Number(settings.max_withdraw);
        if (!(amount >= min && amount <= max)) return { status: 'error', message: 'Amount must be between ' + min + ' and ' + max };
        if (amount > u.wallet) return { status: 'error', message: 'Insufficient balance' };
        if (!b.method) return { status: 'error', message: 'Select a payment method' };
        fundRow(u, 'withdraw', amount, -amount, b.method, 'Withdraw to ' + b.method, 'pending');
        return { status: 'notice', message: 'Withdraw request submitted' };
    },

    '/withdrawals': (b, ctx) => {
        const u = cookieUser(ctx.req);
        if (!u) return NOT_LOGGED;
        return { status: 'success', value: { rows: newestFirst(u.rows.filter((r) => r.type === 'withdraw')).map(txRow) } };
    },

    '/usermeta': (b, ctx) => {
        const u = cookieUser(ctx.req);
        return u ? { status: 'success', meta: u.meta } : NOT_LOGGED;
    },

    '/save-usermeta': (b, ctx) => {
        const u = cookieUser(ctx.req);
        if (!u) return NOT_LOGGED;
        u.meta = String(b.metadata || '{}');
        return { status: 'notice' };
    },

    '/settings': () => ({ status: 'success', data: { ...settings, questions: seed.support.map((s) => s.q) } }),

    '/admin/settings': (b) => {
        Object.assign(settings, b);
        return { status: 'success', data: settings };
    },

    '/initiate-payment': (b) => {
        const { order, error } = newOrder(b, 'upi');
        return error || { value: [{ value: { id: order.id } }] };
    },

    '/initiate-gateway-payment': (b) => {
        const { order, error } = newOrder(b, 'gateway');
        if (error) return error;
        return { status: 'success', request: { order_id: order.id, amount: String(order.amount) },
            response: { data: { order_id: order.id, paymentUrl: upiLink(order).link } } };
    },

    '/initiate-upi-gateway': (b) => {
        const { order, error } = newOrder(b, 'upigateway');
        if (error) return error;
        const { params, link } = upiLink(order);
        return { status: 'success', oid: order.id, params,
            payment_urls: { gpay: link, phonepe: link, paytm: link, navi: link + '&lun=1', other: link } };
    },

    '/webview-payment-response': (b, ctx) => {
        const u = cookieUser(ctx.req);
        if (!u) return NOT_LOGGED;
        const o = orders.filter((x) => x.userid === u.userid && x.route === 'upigateway').pop();
        if (!o) return { status: 'error', message: 'No payment found' };
        return { status: o.paid ? 'success' : 'retry' };
    },

    '/confirm-payment': (b) => {
        const o = orders.find((x) => x.id === b.oid);
        if (!o) return { status: 'error', message: 'Order not found' };
        if (!o.paid) {
            o.paid = true;
            fundRow(byId(o.userid), 'deposit', o.amount, o.amount, o.method, 'Deposit ' + o.id, 'success');
        }
        return { status: 'success' };
    },
};

function bot(q) {
    const msg = String(q.msg || '').trim().toLowerCase();
    if (!msg) return {};
    const hit = seed.support.find((s) => s.q.toLowerCase() === msg)
        || seed.support.find((s) => s.keys.some((k) => msg.includes(k)));
    return { cnt: hit ? hit.a : seed.default_answer };
}

const server = http.createServer((req, res) => {
    let raw = '';
    req.on('data', (c) => { raw += c; });
    req.on('end', () => {
        const u = url.parse(req.url, true);
        const path = u.pathname.replace(/\/+$/, '');
        let b = {};
        if (/x-www-form-urlencoded/.test(req.headers['content-type'] || '')) b = querystring.parse(raw);
        else { try { b = JSON.parse(raw || '{}') || {}; } catch (e) { b = {}; } }
        const ctx = { req, cookie: null };
        let out, code = 200;
        if (path === '/get') out = bot(u.query);
        else if (path.startsWith('/api/native') && routes[path.slice(11)]) out = routes[path.slice(11)](b, ctx);
        else { code = 404; out = { status: 'error', message: 'Not found' }; }
        const headers = { 'Content-Type': 'application/json' };
        if (ctx.cookie) headers['Set-Cookie'] = ctx.cookie;
        res.writeHead(code, headers);
        res.end(JSON.stringify(out));
    });
});

server.listen(Number(process.argv[2] || 0), '127.0.0.1', () => {
    console.log('listening on ' + server.address().port);
});
