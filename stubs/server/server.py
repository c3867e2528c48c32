#!/usr/bin/env python3
"""Replacement server in stubs/: stands in for the app's server, which can't be had here.

It answers the three hosts the code names (api.homeservice.example, api.backend.example,
api.homecare-app.example; one routing table by path, any host) over http on 127.0.0.1:80 and
https on 127.0.0.1:443, with real logic over in-memory data seeded from stubs/server/seed.json.
Python 3 standard library only. Envelope {"code":1,"msg":"...","data":...}: code 1 is success.
Test support: GET or POST /__reset reloads seed.json and clears tokens and codes.
The SMS gateway is replaced by a log line "SMS code for <phone>: <code>"; money going out
(withdrawals) is a billing service: a request is recorded and nothing is paid out.
"""
import hashlib
import json
import os
import random
import re
import secrets
import ssl
import struct
import sys
import threading
import time
import traceback
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
OUT = os.path.join(ROOT, 'target', 'server')
UPLOADS = os.path.join(OUT, 'uploads')
SEED = os.path.join(HERE, 'seed.json')
UPLOAD_URL = 'http://api.homeservice.example/uploads/'
PAGE_SIZE = 10

LOCK = threading.RLock()
DB = {}
TOKENS = {}   # token -> commercial id
CODES = {}    # phone -> {sendCode type: code}

def log(line):
    print(time.strftime('%H:%M:%S ') + line, flush=True)

class Fail(Exception):
    def __init__(self, msg, code=0):
        super().__init__(msg)
        self.msg, self.code = msg, code

# ---------------------------------------------------------------- data helpers

def load_seed():
    with LOCK:
        with open(SEED, encoding='utf-8') as f:
            text = f.read()
        DB.clear()
        DB.update(json.loads(text))
        TOKENS.clear()
        CODES.clear()
        os.makedirs(UPLOADS, exist_ok=True)
        for name in set(re.findall(r'https?' + re.escape(UPLOAD_URL[len('http'):]) + r'(seed-[\w-]+\.png)', text)):
            path = os.path.join(UPLOADS, name)
            if not os.path.exists(path):
                with open(path, 'wb') as f:
                    f.write(placeholder_png(name))

def placeholder_png(name, w=160, h=160):
    """A plain coloured picture for the seed's picture URLs (seed data, not an upload)."""
    rgb = bytes(hashlib.md5(name.encode()).digest()[:3])
    raw = b''.join(b'\x00' + rgb * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')

def next_id(table):
    return max([r['id'] for r in DB[table]] + [0]) + 1

def find(table, rid, **where):
    for r in DB[table]:
        if str(r['id']) == str(rid) and all(r.get(k) == v for k, v in where.items()):
            return r
    return None

def page(items, req):
    p = max(to_int(req.f('p'), 1), 1)
    return items[(p - 1) * PAGE_SIZE:p * PAGE_SIZE]

def to_int(s, default=0):
    try:
        return int(str(s).strip())
    except (TypeError, ValueError):
        return default

def to_float(s, default=None):
    try:
        return float(str(s).strip())
    except (TypeError, ValueError):
        return default

def money(x):
    return '%.2f' % float(x)

def sha1(s):
    return hashlib.sha1(s.encode('utf-8')).hexdigest()

def save_upload(part):
    filename, data = part
    ext = os.path.splitext(filename)[1].lower()
    if not re.fullmatch(r'\.[a-z0-9]{1,5}', ext):
        ext = '.jpg'
    name = '%d_%s%s' % (int(time.time() * 1000), secrets.token_hex(4), ext)
    os.makedirs(UPLOADS, exist_ok=True)
    with open(os.path.join(UPLOADS, name), 'wb') as f:
        f.write(data)
    return UPLOAD_URL + name

def uploaded_pictures(req):
    """Files picture0, picture1, ... in index order, stored; their URLs."""
    keys = sorted((k for k in req.files if re.fullmatch(r'picture\d+', k)), key=lambda k: int(k[7:]))
    return [{'key': save_upload(req.files[k])} for k in keys]

def issue_token(cid):
    token = secrets.token_hex(16)
    TOKENS[token] = cid
    return token

def check_code(phone, code, kind):
    sent = CODES.get(phone, {}).get(kind)
    if not sent or sent != str(code).strip():
        raise Fail('验证码错误')
    del CODES[phone][kind]

def provider_by_phone(phone):
    for c in DB['commercials']:
        if c['commercial_phone'] == phone:
            return c
    return None

def resume_of(cid):
    for r in DB['resumes']:
        if r['commercial_id'] == cid:
            return r
    r = {'id': next_id('resumes'), 'commercial_id': cid, 'profession_type_id': 0, 'salary': '', 'service_charges': '',
         'feature': '', 'self_introduction': '', 'add_student': 0, 'add_money': 0, 'picture': [], 'undergo': [], 'car_list': []}
    DB['resumes'].append(r)
    return r

def kind_by_id(kid):
    for parent in DB['professions']:
        for son in parent['son']:
            if son['id'] == kid:
                return son
    return None

def orders_of(cid):
    return sorted((o for o in DB['orders'] if o['commercial_id'] == cid), key=lambda o: (o['create_time'], o['id']), reverse=True)

def own_order(req, key='order_id'):
    o = find('orders', req.f(key), commercial_id=req.cid)
    if o is None:
        raise Fail('订单不存在')
    return o

# ---------------------------------------------------------------- models as the app reads them

def user_out(c, token):
    orders = orders_of(c['id'])
    live = [o for o in orders if o['is_cancel'] != '1']

    def count(*states):
        return str(sum(1 for o in live if o['status'] in states))
    earnings = sum(f['money'] for f in DB['finance'] if f['commercial_id'] == c['id'] and f['type'] == 2)
    u = {k: v for k, v in c.items() if k != 'switches'}
    u.update(commercial_password='', token=token, commercial_money=round(c['commercial_money'], 2),
             commercial_freeze_money=round(c['commercial_freeze_money'], 2),
             resume_finish=1 if resume_of(c['id'])['profession_type_id'] else 0,
             non_payment=count(0), account=count(1), work_count=count(2), comment=count(3, 4), refund=count(5, 6),
             all=str(len(orders)), orderCount=str(len(orders)), earnings=money(earnings))
    return u

def employer_rate(eid):
    cs = [c for c in DB['comments'] if c['direction'] == 'commercial' and c['member_id'] == eid]
    good = sum(1 for c in cs if c['comment_grade'] == '好评')
    return cs, good, (str(round(good * 100 / len(cs))) if cs else '100')

def order_out(o):
    e = find('employers', o['employer_id']) or {}
    c = find('commercials', o['commercial_id']) or {}
    r = resume_of(o['commercial_id'])
    kind = kind_by_id(r['profession_type_id']) or {}
    out = {k: v for k, v in o.items() if k not in ('come_code', 'refund_cause', 'refund_time', 'refund_money')}
    out.update(nick_name=e.get('employer_nick_name', ''), employer_phone=e.get('employer_phone', ''),
               employer_grade=e.get('employer_grade', '1'), good_rate=employer_rate(o['employer_id'])[2] + '%',
               employer_emchat_username=e.get('employer_emchat_username', ''),
               employer_emchat_password=e.get('employer_emchat_password', ''),
               yunxinaccount=e.get('employer_emchat_username', ''),
               commercial_nick=c.get('commercial_nick_name', ''), commercial_feature=r.get('feature', ''),
               commercial_salary=(r['salary'] + '元/' + kind['unit']) if r.get('salary') and kind.get('unit') else r.get('salary', ''))
    return out

STATUS_TEXT = {0: '待付款', 1: '已付款', 2: '服务中', 3: '待评价', 4: '已完成', 5: '已退款', 6: '退款中'}

def refund_out(o):
    e = find('employers', o['employer_id']) or {}
    return {'id': o['id'], 'order_id': o['id'], 'order_no': o['order_no'], 'nick_name': e.get('employer_nick_name', ''),
            'money': o['money'], 'refund_money': o.get('refund_money', o['money']), 'cause': o.get('refund_cause', ''),
            'add_time': o.get('refund_time', ''), 'finish_time': o['finish_time'] if o['status'] == 5 else '',
            'money_description': o['money_description'], 'status': o['status'], 'status_text': STATUS_TEXT[o['status']],
            'create_time': o['create_time']}

def resume_out(r, c):
    kind = kind_by_id(r['profession_type_id']) or {}
    out = dict(r)
    out.update(parent_id=kind.get('parent_id', 0), professionName=kind.get('type_name', ''), professionUnit=kind.get('unit', ''),
               real_name=c.get('commercial_real_name', ''), sex=c.get('commercial_sex', 0), birthday=c.get('birthday', ''),
               address=c.get('commercial_address', ''))
    return out

def comment_out(cm):
    e = find('employers', cm['member_id']) or {}
    o = find('orders', cm['order_id']) or {}
    out = {k: v for k, v in cm.items() if k != 'direction'}
    out.update(employer_nick_name=e.get('employer_nick_name', ''), employer_picture=e.get('employer_picture', ''),
               comment_member_id=str(cm['member_id']), order_no=o.get('order_no', ''), money=o.get('money', ''),
               order_time=o.get('work_time', ''), type=1 if cm['direction'] == 'employer' else 2,
               employerComment=1 if cm['direction'] == 'employer' else 0)
    out.setdefault('reply', '')
    out.setdefault('reply_time', 0)
    out.setdefault('edit_count', 0)
    out.setdefault('work_attitude', 0)
    out.setdefault('work_start', 0)
    return out

def message_out(m):
    return {k: m[k] for k in ('id', 'title', 'content', 'add_time', 'order_id', 'status')}

def notice_out(m, c):
    o = find('orders', m['order_id']) or {}
    r = resume_of(c['id'])
    return {'id': str(m['id']), 'type': '2', 'title': m['title'], 'content': m['content'], 'add_time': m['add_time'],
            'order_id': m['order_id'], 'status': STATUS_TEXT.get(o.get('status'), ''), 'picture': c.get('commercial_picture', ''),
            'commercial_real_name': c.get('commercial_real_name', ''), 'feature': r.get('feature', ''),
            'money': o.get('money', ''), 'money_description': o.get('money_description', ''), 'order_no': o.get('order_no', ''),
            'authentication': c.get('is_real', 0), 'is_cancel': o.get('is_cancel', '0')}

def finance_detail_out(f):
    out = {k: ('' if v is None else str(v)) for k, v in f.items() if k not in ('commercial_id',)}
    out.update(money=money(f['money']), create_time=f['add_time'])
    return out

# ---------------------------------------------------------------- routing

ROUTES = {}

def route(path, auth=True, empty=None):
    """empty: the data sent with a failure ('list' -> [], else null)."""
    def deco(fn):
        ROUTES[path] = (fn, auth, empty)
        return fn
    return deco

class Req:
    def __init__(self, form, files, ip):
        self.form, self.files, self.ip, self.cid, self.token = form, files, ip, None, None

    def f(self, key, default=''):
        v = self.form.get(key)
        return default if v is None else v.strip()

    @property
    def user(self):
        return find('commercials', self.cid)

# ---- Public

@route('Public/sendCode', auth=False)
def send_code(req):
    phone, kind = req.f('phone'), req.f('type')
    if not re.fullmatch(r'1\d{10}', phone):
        raise Fail('请输入正确的手机号')
    if kind not in ('1', '2', '7'):
        raise Fail('验证码类型错误')
    registered = provider_by_phone(phone) is not None
    if kind == '1' and registered:
        raise Fail('该手机号已注册')
    if kind in ('2', '7') and not registered:
        raise Fail('该手机号未注册')
    code = '%06d' % random.SystemRandom().randrange(1000000)
    CODES.setdefault(phone, {})[kind] = code
    log('SMS code for %s: %s' % (phone, code))
    return '验证码已发送', None

@route('Public/checkSendCode', auth=False)
def check_send_code(req):
    if CODES.get(req.f('phone'), {}).get(req.f('type')) != req.f('code'):
        raise Fail('验证码错误')
    return '验证通过', None

@route('Public/commerRegister', auth=False)
def commer_register(req):
    phone, pwd = req.f('commercial_phone'), req.f('commercial_password').lower()
    if not re.fullmatch(r'1\d{10}', phone):
        raise Fail('请输入正确的手机号')
    if provider_by_phone(phone):
        raise Fail('该手机号已注册')
    if not re.fullmatch(r'[0-9a-f]{40}', pwd):
        raise Fail('密码格式错误')
    check_code(phone, req.f('code'), '1')
    province, city, county = req.f('commercial_province'), req.f('commercial_city'), req.f('commercial_county')
    c = {'id': next_id('commercials'), 'commercial_phone': phone, 'commercial_password': pwd, 'commercial_pay_password': '',
         'commercial_nick_name': '用户' + phone[-4:], 'commercial_real_name': '', 'commercial_sex': 0, 'birthday': '', 'age': '',
         'commercial_picture': '', 'commercial_grade': '1', 'commercial_integral': 0, 'commercial_money': 0.0,
         'commercial_freeze_money': 0.0, 'commercial_emchat_username': 'c%d' % next_id('commercials'),
         'commercial_emchat_password': secrets.token_hex(6), 'register_time': int(time.time()), 'register_ip': req.ip,
         'click_count': 0, 'deal': 0, 'collect': 0, 'is_real': 0, 'resume_finish': 0, 'refund_money': 1, 'discount': '0.95',
         'commercial_address': province + city + county, 'commercial_longitude': req.f('commercial_longitude'),
         'commercial_latitude': req.f('commercial_latitude'), 'commercial_province': province, 'commercial_city': city,
         'commercial_county': county, 'commercial_province_id': '', 'commercial_city_id': '', 'commercial_county_id': '',
         'serve_address': req.f('serve_address'), 'commercial_status': '1', 'is_deposit': '0', 'day_refund': '', 'hour_refund': '',
         'freeze_time': '', 'login_type': '1', 'open_id': '', 'wx_open_id': '', 'status': '1', 'bad_member': '0',
         'is_join_order': '0', 'commercial_bean': '0', 'stop_join_time': '', 'recommend': '0',
         'switches': {'chat_switch': '1', 'deal_switch': '1', 'system_switch': '1'}}
    DB['commercials'].append(c)
    resume_of(c['id'])
    return '注册成功', user_out(c, issue_token(c['id']))

@route('Public/commerLogin', auth=False)
def commer_login(req):
    phone = req.f('phone')
    c = provider_by_phone(phone)
    if c is None:
        raise Fail('该手机号未注册')
    if req.f('loginType') == '1':
        if req.f('loginPwd').lower() != c['commercial_password']:
            raise Fail('密码错误')
    else:
        check_code(phone, req.f('code'), '2')
    return '登录成功', user_out(c, issue_token(c['id']))

@route('Public/forgetPassword', auth=False)
def forget_password(req):
    phone, pwd = req.f('phone'), req.f('password').lower()
    c = provider_by_phone(phone)
    if c is None:
        raise Fail('该手机号未注册')
    if not re.fullmatch(r'[0-9a-f]{40}', pwd):
        raise Fail('密码格式错误')
    check_code(phone, req.f('code'), '7')
    c['commercial_password'] = pwd
    return '密码重置成功', None

@route('Public/start', auth=False)
def start(req):
    return '获取成功', {'url': DB['start_url']}

# ---- UserCenter: account

@route('UserCenter/getUserInfo')
def get_user_info(req):
    return '获取成功', user_out(req.user, req.token)

@route('UserCenter/saveHeader')
def save_header(req):
    if 'user_photo' not in req.files:
        raise Fail('请上传头像')
    c = req.user
    c['commercial_picture'] = save_upload(req.files['user_photo'])
    if req.f('nick_name'):
        c['commercial_nick_name'] = req.f('nick_name')
    return '头像修改成功', {'id': c['id'], 'commercial_picture': c['commercial_picture'], 'commercial_nick_name': c['commercial_nick_name']}

@route('UserCenter/saveServeScope')
def save_serve_scope(req):
    c = req.user
    keys = ('commercial_longitude', 'commercial_latitude', 'commercial_province', 'commercial_city', 'commercial_county', 'serve_address')
    if not any(req.f(k) for k in keys):
        raise Fail('请选择服务范围')
    for k in keys:
        if req.f(k):
            c[k] = req.f(k)
    return '服务范围设置成功', None

def real_fields(c):
    return {'address': c['commercial_address'], 'real_name': c['commercial_real_name'], 'sex': c['commercial_sex'], 'birthday': c['birthday']}

@route('UserCenter/newReal')
def new_real(req):
    if not all(k in req.files and req.files[k][1] for k in ('face', 'back', 'hold')):
        raise Fail('请上传身份证正面、反面和手持身份证照片')
    c = req.user
    c['id_card_pictures'] = [save_upload(req.files[k]) for k in ('face', 'back', 'hold')]
    # Reading the ID card is a device-like service: it "reads" these fixed, plausible fields.
    c.update(commercial_real_name='周秀兰', commercial_sex=2, birthday='1978-05-16', age=str(time.localtime().tm_year - 1978),
             commercial_address='浙江省杭州市西湖区文三路88号', is_real=1)
    return '实名认证成功', real_fields(c)

@route('UserCenter/getUserRealResult')
def get_user_real_result(req):
    if req.user.get('is_real') != 1:
        raise Fail('尚未实名认证')
    return '获取成功', real_fields(req.user)

@route('UserCenter/orderSetting')
def order_setting(req):
    c = req.user
    if c['is_join_order'] == '0':
        c['is_join_order'], c['stop_join_time'] = '1', now()
        return '已停止接单', None
    c['is_join_order'], c['stop_join_time'] = '0', ''
    return '已开始接单', None

@route('UserCenter/feedBack')
def feed_back(req):
    if not req.f('content'):
        raise Fail('请输入反馈内容')
    pic = save_upload(req.files['picture']) if req.files.get('picture', ('', b''))[1] else ''
    DB['feedback'].append({'id': next_id('feedback'), 'commercial_id': req.cid, 'type': req.f('type'), 'content': req.f('content'),
                           'phone': req.f('phone'), 'picture': pic, 'add_time': now()})
    return '反馈成功，感谢您的宝贵意见', None

# ---- UserCenter: resume

@route('UserCenter/resumeShow')
def resume_show(req):
    return '获取成功', resume_out(resume_of(req.cid), req.user)

@route('UserCenter/resumeSetting')
def resume_setting(req):
    r = resume_of(req.cid)
    if req.f('id') and str(r['id']) != req.f('id'):
        raise Fail('简历不存在')
    if req.f('profession_type_id'):
        if kind_by_id(to_int(req.f('profession_type_id'))) is None:
            raise Fail('职业类型不存在')
        r['profession_type_id'] = to_int(req.f('profession_type_id'))
    for k in ('salary', 'self_introduction', 'service_charges', 'feature'):
        if k in req.form:
            r[k] = req.f(k)
    for k in ('add_student', 'add_money'):
        if req.f(k) in ('0', '1'):
            r[k] = int(req.f(k))
    if req.f('real_name'):
        req.user['commercial_real_name'] = req.f('real_name')
    r['picture'].extend(uploaded_pictures(req))
    return '保存成功', {'id': r['id']}

@route('UserCenter/exitExperience')
def exit_experience(req):
    r = resume_of(req.cid)
    if req.f('id'):
        u = next((u for u in r['undergo'] if str(u['id']) == req.f('id')), None)
        if u is None:
            raise Fail('工作经历不存在')
    else:
        if not req.f('content'):
            raise Fail('请填写工作内容')
        u = {'id': max([x['id'] for r2 in DB['resumes'] for x in r2['undergo']] + [3100]) + 1,
             'start_time': '', 'end_time': '', 'content': ''}
        r['undergo'].append(u)
    for k in ('start_time', 'end_time', 'content'):
        if req.f(k):
            u[k] = req.f(k)
    return '保存成功', {'id': u['id']}

@route('UserCenter/delExperice')
def del_experience(req):
    r = resume_of(req.cid)
    n = len(r['undergo'])
    r['undergo'] = [u for u in r['undergo'] if str(u['id']) != req.f('id')]
    if len(r['undergo']) == n:
        raise Fail('工作经历不存在')
    return '删除成功', None

@route('UserCenter/exitCarInfo')
def exit_car_info(req):
    r = resume_of(req.cid)
    if req.f('id'):
        car = next((x for x in r['car_list'] if str(x['id']) == req.f('id')), None)
        if car is None:
            raise Fail('车辆不存在')
    else:
        car = {'id': max([x['id'] for r2 in DB['resumes'] for x in r2['car_list']] + [3200]) + 1, 'commercial_id': req.cid,
               'car_model': '', 'car_load': 0.0, 'car_money': 0.0, 'mileage_money': 0.0, 'car_picture': '', 'add_time': now()}
        r['car_list'].append(car)
    if req.f('car_model'):
        car['car_model'] = req.f('car_model')
    for k in ('car_load', 'car_money', 'mileage_money'):
        if req.f(k):
            v = to_float(req.f(k))
            if v is None or v < 0:
                raise Fail('请输入正确的车辆信息')
            car[k] = v
    return '保存成功', {'id': car['id']}

@route('UserCenter/delCarInfo')
def del_car_info(req):
    r = resume_of(req.cid)
    n = len(r['car_list'])
    r['car_list'] = [x for x in r['car_list'] if str(x['id']) != req.f('id')]
    if len(r['car_list']) == n:
        raise Fail('车辆不存在')
    return '删除成功', None

@route('UserCenter/delResumeImg')
def del_resume_img(req):
    r = resume_of(req.cid)
    if str(r['id']) != req.f('id'):
        raise Fail('简历不存在')
    n = len(r['picture'])
    r['picture'] = [p for p in r['picture'] if p['key'] != req.f('img')]
    if len(r['picture']) == n:
        raise Fail('图片不存在')
    return '删除成功', None

@route('UserCenter/profession', empty='list')
def profession(req):
    return '获取成功', DB['professions']

# ---- UserCenter: orders

@route('UserCenter/comePosition')
def come_position(req):
    code = to_int(req.f('code'), -1)
    for o in orders_of(req.cid):
        if o.get('come_code') == code and o['is_cancel'] != '1':
            if o['status'] != 1:
                raise Fail('该订单已到岗')
            o['status'], o['work_time'] = 2, now()
            return '到岗成功，订单 %s 开始服务' % o['order_no'], None
    raise Fail('到岗码错误')

@route('UserCenter/orderRefund')
def apply_refund(req):
    o = own_order(req)
    if o['is_cancel'] == '1' or o['status'] not in (1, 2):
        raise Fail('当前订单状态不能退款')
    if not req.f('cause'):
        raise Fail('请输入退款理由')
    o.update(status=6, refund_cause=req.f('cause'), refund_time=now(), refund_money=o['money'])
    return '退款申请已提交', None

# ---- UserCenter: contact phones

def phones_of(cid):
    return [p for p in DB['phones'] if p['commercial_id'] == cid]

def own_phone(req):
    p = find('phones', req.f('id'), commercial_id=req.cid)
    if p is None:
        raise Fail('号码不存在')
    return p

@route('UserCenter/phoneList', empty='list')
def phone_list(req):
    return '获取成功', page(sorted(phones_of(req.cid), key=lambda p: (-p['is_default'], p['id'])), req)

@route('UserCenter/addPhone')
def add_phone(req):
    phone = req.f('phone')
    if not re.fullmatch(r'1\d{10}|0\d{2,3}-?\d{7,8}', phone):
        raise Fail('请输入正确的电话号码')
    if any(p['phone'] == phone for p in phones_of(req.cid)):
        raise Fail('该号码已添加')
    DB['phones'].append({'id': next_id('phones'), 'commercial_id': req.cid, 'phone': phone, 'add_time': int(time.time()), 'is_default': 0})
    return '添加成功', None

@route('UserCenter/delPhone')
def del_phone(req):
    DB['phones'].remove(own_phone(req))
    return '删除成功', None

@route('UserCenter/setDefaultPhone')
def set_default_phone(req):
    target = own_phone(req)
    for p in phones_of(req.cid):
        p['is_default'] = 1 if p is target else 0
    return '设置成功', None

@route('UserCenter/cancelDefaultPhone')
def cancel_default_phone(req):
    own_phone(req)['is_default'] = 0
    return '已取消默认', None

# ---- UserCenter: messages

def messages_of(cid, kind):
    return sorted((m for m in DB['messages'] if m['commercial_id'] == cid and m['type'] == kind),
                  key=lambda m: (m['add_time'], m['id']), reverse=True)

@route('UserCenter/messageList')
def message_list(req):
    kind = to_int(req.f('type'))
    if kind not in (1, 2):
        raise Fail('消息类型错误')
    ms = messages_of(req.cid, kind)
    return '获取成功', {'count': sum(1 for m in ms if m['status'] == '0'), 'list': [message_out(m) for m in ms]}

@route('UserCenter/systemMessgaeListOfOrder', empty='list')
def message_page(req):
    kind = to_int(req.f('type'))
    if kind not in (1, 2):
        raise Fail('消息类型错误')
    ms = page(messages_of(req.cid, kind), req)
    out = [message_out(m) if kind == 1 else notice_out(m, req.user) for m in ms]
    for m in ms:
        m['status'] = '1'   # read once listed
    return '获取成功', out

@route('UserCenter/messageDetail')
def message_detail(req):
    m = find('messages', req.f('id'), commercial_id=req.cid)
    if m is None:
        raise Fail('消息不存在')
    m['status'] = '1'
    return '获取成功', message_out(m)

@route('UserCenter/messageSwitch')
def message_switch(req):
    key = {'1': 'deal_switch', '2': 'system_switch', '3': 'chat_switch'}.get(req.f('type'))
    if key is None or req.f('number') not in ('1', '2'):
        raise Fail('参数错误')
    req.user['switches'][key] = '1' if req.f('number') == '1' else '0'
    return '已开启' if req.f('number') == '1' else '已关闭', None

@route('UserCenter/messageSwitchOfStatus')
def message_switch_status(req):
    return '获取成功', dict(req.user['switches'])

# ---- UserCenter: money

@route('UserCenter/setDiscount')
def set_discount(req):
    d = to_float(req.f('discount'))
    if d is None or not 0 < d <= 1:
        raise Fail('折扣需在 0 到 1 之间')
    req.user['discount'] = money(d)
    return '折扣设置成功', None

@route('UserCenter/setRefundMoney')
def set_refund_money(req):
    v = to_int(req.f('refund_money'))
    if v not in (1, 2, 3):
        raise Fail('参数错误')
    req.user['refund_money'] = v
    return '退款规则设置成功', None

@route('UserCenter/getFinanceList', empty='list')
def finance_list(req):
    kind = to_int(req.f('type'))
    rows = [f for f in DB['finance'] if f['commercial_id'] == req.cid and (kind == 0 or f['type'] == kind)]
    rows.sort(key=lambda f: (f['add_time'], f['id']), reverse=True)
    return '获取成功', [{'id': f['id'], 'description': f['description'], 'add_time': f['add_time'],
                        'money': money(f['money']), 'type': f['type']} for f in page(rows, req)]

@route('UserCenter/getFinanceDetail')
def finance_detail(req):
    f = find('finance', req.f('id'), commercial_id=req.cid)
    if f is None:
        raise Fail('记录不存在')
    return '获取成功', finance_detail_out(f)

def withdraw(req, account, way):
    amount = to_float(req.f('money'))
    amount = None if amount is None else round(amount, 2)
    c = req.user
    if amount is None or amount <= 0:
        raise Fail('请输入正确的金额')
    if not account:
        raise Fail('请输入%s账号' % way)
    if amount > round(c['commercial_money'], 2):
        raise Fail('提现金额不能大于可提现余额')
    # A billing service: the request is recorded; nothing is paid out.
    c['commercial_money'] = round(c['commercial_money'] - amount, 2)
    DB['finance'].append({'id': next_id('finance'), 'commercial_id': c['id'], 'type': 1, 'description': way + '提现',
                          'money': amount, 'order_id': '0', 'order_sn': '', 'status': '审核中', 'back_order_sn': '',
                          'withdraw_type': way, 'bank_no': account, 'pay_user': c['commercial_real_name'], 'pay_time': '',
                          'sub_time': now(), 'withdraw_time': '', 'add_time': now()})
    return '提现申请已提交，请等待审核', None

@route('UserCenter/applyWithdraw')
def apply_withdraw(req):
    return withdraw(req, req.f('bank_no'), '支付宝')

@route('UserCenter/applyWithdrawWx')
def apply_withdraw_wx(req):
    return withdraw(req, req.f('openid'), '微信')

# ---- Order

ORDER_TYPES = {1: (1,), 2: (2,), 3: (0,), 4: (3, 4), 5: (5, 6)}

@route('Order/orderList', empty='list')
def order_list(req):
    orders = orders_of(req.cid)
    if req.f('type'):
        states = ORDER_TYPES.get(to_int(req.f('type')))
        if states is None:
            raise Fail('订单类型错误')
        orders = [o for o in orders if o['status'] in states and o['is_cancel'] != '1']
    return '获取成功', [order_out(o) for o in page(orders, req)]

@route('Order/orderDetail')
def order_detail(req):
    return '获取成功', order_out(own_order(req))

@route('Order/delOrder')
def del_order(req):
    o = own_order(req)
    if o['status'] != 5 and o['is_cancel'] != '1':
        raise Fail('当前订单状态不能删除')
    DB['orders'].remove(o)
    return '删除成功', None

@route('Order/cancelOrder')
def cancel_order(req):
    o = own_order(req)
    if o['status'] != 0 or o['is_cancel'] == '1':
        raise Fail('当前订单状态不能取消')
    o['is_cancel'], o['finish_time'] = '1', now()
    return '订单已取消', None

@route('Order/savePrice')
def save_price(req):
    o = own_order(req)
    if o['status'] != 0 or o['is_cancel'] == '1':
        raise Fail('雇主已支付，不能修改价格')
    delta = to_float(req.f('price'))
    if delta is None or delta <= 0 or req.f('type') not in ('1', '2'):
        raise Fail('请输入正确的价格')
    cha = float(o['cha_price']) + (-delta if req.f('type') == '1' else delta)
    total = float(o['payment_money']) + cha
    if total <= 0:
        raise Fail('减价金额不能大于订单金额')
    o['cha_price'], o['money'] = money(cha), money(total)
    return '价格修改成功', None

@route('Order/orderRefund', empty='list')
def refund_requests(req):
    return '获取成功', [refund_out(o) for o in page([o for o in orders_of(req.cid) if o['status'] == 6], req)]

@route('Order/refundOrder', empty='list')
def refunded_orders(req):
    return '获取成功', [refund_out(o) for o in page([o for o in orders_of(req.cid) if o['status'] == 5], req)]

# ---- Comment

def comments(direction, cid):
    return sorted((c for c in DB['comments'] if c['direction'] == direction and c['commercial_id'] == cid),
                  key=lambda c: (c['add_time'], c['id']), reverse=True)

@route('Comment/aboutMyComment', empty='list')
def about_my_comment(req):
    return '获取成功', [comment_out(c) for c in page(comments('employer', req.cid), req)]

@route('Comment/myComment', empty='list')
def my_comment(req):
    return '获取成功', [comment_out(c) for c in page(comments('commercial', req.cid), req)]

GRADES = ('好评', '中评', '差评')

@route('Comment/commentEmployer')
def comment_employer(req):
    o = own_order(req)
    if o['status'] not in (3, 4) or o['is_cancel'] == '1':
        raise Fail('服务完成后才能评价')
    if o['user_is_comment'] == 1:
        raise Fail('该订单已评价')
    grade = req.f('comment_grade', '好评')
    if grade not in GRADES:
        raise Fail('请选择评价等级')
    DB['comments'].append({'id': next_id('comments'), 'direction': 'commercial', 'order_id': o['id'], 'member_id': o['employer_id'],
                           'commercial_id': req.cid, 'content': req.f('content'), 'comment_grade': grade,
                           'cryptonym': 1 if req.f('cryptonym') == '1' else 0, 'edit_count': 0, 'add_time': now(),
                           'picture': uploaded_pictures(req)})
    o['user_is_comment'] = 1
    return '评价成功', None

@route('Comment/saveComment')
def save_comment(req):
    c = find('comments', req.f('id'), direction='commercial', commercial_id=req.cid)
    if c is None:
        raise Fail('评价不存在')
    if req.f('comment_grade'):
        if req.f('comment_grade') not in GRADES:
            raise Fail('请选择评价等级')
        c['comment_grade'] = req.f('comment_grade')
    if req.f('cryptonym') in ('0', '1'):
        c['cryptonym'] = int(req.f('cryptonym'))
    if 'content' in req.form:
        c['content'] = req.f('content')
    c['picture'].extend(uploaded_pictures(req))
    c['edit_count'] = c.get('edit_count', 0) + 1
    return '修改成功', None

@route('Comment/commentBack')
def comment_back(req):
    c = find('comments', req.f('comment_id'), direction='employer', commercial_id=req.cid)
    if c is None:
        raise Fail('评价不存在')
    if c.get('reply'):
        raise Fail('已回复过')
    if not req.f('content'):
        raise Fail('请输入回复内容')
    c['reply'], c['reply_time'] = req.f('content'), int(time.time())
    o = find('orders', c['order_id'])
    if o is not None:
        o['is_reply'] = 1
    return '回复成功', None

@route('Comment/delCommentImg')
def del_comment_img(req):
    c = find('comments', req.f('comment_id'), direction='commercial', commercial_id=req.cid)
    if c is None:
        raise Fail('评价不存在')
    n = len(c['picture'])
    c['picture'] = [p for p in c['picture'] if p['key'] != req.f('img')]
    if len(c['picture']) == n:
        raise Fail('图片不存在')
    return '删除成功', None

@route('Comment/getEmployerInfo')
def employer_info(req):
    e = find('employers', req.f('employer_id'))
    if e is None:
        raise Fail('雇主不存在')
    cs, good, rate = employer_rate(e['id'])
    out = {k: v for k, v in e.items() if k not in ('employer_phone', 'employer_emchat_password')}
    out.update(all_comment=len(cs), goods_comment=good, medi_comment=sum(1 for c in cs if c['comment_grade'] == '中评'),
               bad_comment=sum(1 for c in cs if c['comment_grade'] == '差评'), goodsRate=rate)
    return '获取成功', out

@route('Comment/getEmployerComment', empty='list')
def employer_comments(req):
    if find('employers', req.f('employer_id')) is None:
        raise Fail('雇主不存在')
    grade = {1: '好评', 2: '中评', 3: '差评'}.get(to_int(req.f('type')))
    cs = [c for c in DB['comments'] if c['direction'] == 'commercial' and str(c['member_id']) == req.f('employer_id')
          and (grade is None or c['comment_grade'] == grade)]
    cs.sort(key=lambda c: (c['add_time'], c['id']), reverse=True)
    out = []
    for c in page(cs, req):
        who = find('commercials', c['commercial_id']) or {}
        out.append({'id': c['id'], 'comment_time': c['add_time'], 'cryptonym': str(c['cryptonym']), 'content': c['content'],
                    'commercial_nick_name': who.get('commercial_nick_name', ''), 'comment_grade': c['comment_grade'],
                    'picture': c['picture']})
    return '获取成功', out

# ---- Agreement texts and the deposit

@route('Public/getArticle', auth=False)
def get_article(req):
    a = next((a for a in DB['articles'] if str(a['id']) == req.f('type')), None)
    if not a:
        raise Fail('协议不存在')
    return '获取成功', a

@route('UserCenter/payment')
def payment(req):
    # Paying the deposit goes through a billing service that can't be had here: its stand-in
    # always answers unpaid and sets nothing.
    log('deposit payment of %s by %s (pay_type %s): not paid' % (req.f('money'), req.cid, req.f('pay_type')))
    raise Fail('支付未完成，保证金未缴纳')

@route('UserCenter/refundDeposit')
def refund_deposit(req):
    c = req.user
    if c.get('is_deposit') != '1':
        raise Fail('未缴纳保证金')
    c['is_deposit'] = '0'
    return '保证金退还申请已提交', None

# ---------------------------------------------------------------- HTTP

def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    form, files = {}, {}
    if not m:
        return form, files
    for part in body.split(b'--' + m.group(1).encode())[1:]:
        if part.startswith(b'--'):
            break
        head, _, data = part.lstrip(b'\r\n').partition(b'\r\n\r\n')
        if data.endswith(b'\r\n'):
            data = data[:-2]
        head = head.decode('utf-8', 'replace')
        name = re.search(r'[;\s]name="([^"]*)"', head)
        if not name:
            continue
        filename = re.search(r'filename="([^"]*)"', head)
        if filename is not None:
            if filename.group(1) or data:
                files[name.group(1)] = (filename.group(1), data)
        else:
            form[name.group(1)] = data.decode('utf-8', 'replace')
    return form, files

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'HomeServiceStub/1.0'

    def setup(self):
        if isinstance(self.request, ssl.SSLSocket):
            self.request.settimeout(30)
            self.request.do_handshake()
        super().setup()

    def log_message(self, fmt, *args):
        pass

    def read_body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    self.rfile.readline()
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        n = int(self.headers.get('Content-Length') or 0)
        return self.rfile.read(n) if n else b''

    def send(self, status, body, ctype='application/json; charset=utf-8'):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        self.serve(b'')

    def do_POST(self):
        self.serve(self.read_body())

    def serve(self, body):
        url = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(url.path)
        host = self.headers.get('Host', '')
        if path.startswith('/uploads/'):
            return self.serve_upload(path[len('/uploads/'):])
        ctype = self.headers.get('Content-Type', '')
        if ctype.startswith('multipart/form-data'):
            form, files = parse_multipart(body, ctype)
        else:
            form = {k: v[-1] for k, v in urllib.parse.parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()}
            files = {}
        for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items():
            form.setdefault(k, v[-1])
        if path.rstrip('/') == '/__reset':
            load_seed()
            log('%s %s%s -> seed reloaded' % (self.command, host, path))
            return self.send(200, json.dumps({'code': 1, 'msg': '已重置', 'data': None}, ensure_ascii=False).encode('utf-8'))
        key = re.sub(r'^/(Commercial/)?', '', path).rstrip('/')
        entry = ROUTES.get(key)
        if entry is None:
            log('%s %s%s -> 404' % (self.command, host, path))
            return self.send(404, json.dumps({'code': 0, 'msg': '接口不存在', 'data': None}, ensure_ascii=False).encode())
        fn, auth, empty = entry
        req = Req(form, files, self.client_address[0])
        with LOCK:
            try:
                if auth:
                    req.token = form.get('token', '')
                    req.cid = TOKENS.get(req.token)
                    if req.cid is None or req.user is None:
                        raise Fail('登录已失效，请重新登录', -1)
                msg, data = fn(req)
                reply = {'code': 1, 'msg': msg, 'data': data}
            except Fail as e:
                reply = {'code': e.code, 'msg': e.msg, 'data': [] if empty == 'list' else None}
            except Exception:
                log('%s %s%s failed:\n%s' % (self.command, host, path, traceback.format_exc()))
                return self.send(500, json.dumps({'code': 0, 'msg': '服务器错误', 'data': None}, ensure_ascii=False).encode('utf-8'))
            payload = json.dumps(reply, ensure_ascii=False, separators=(',', ':')).encode('utf-8')
        shown = {k: (v if len(v) <= 60 else v[:57] + '...') for k, v in form.items()}
        shown.update({k: '<file %s, %d bytes>' % (f[0], len(f[1])) for k, f in files.items()})
        log('%s %s%s %s -> %s %s' % (self.command, host, path, json.dumps(shown, ensure_ascii=False), reply['code'], reply['msg']))
        self.send(200, payload)

    def serve_upload(self, name):
        path = os.path.join(UPLOADS, os.path.basename(name))
        if not name or not os.path.isfile(path):
            return self.send(404, b'not found', 'text/plain')
        ext = os.path.splitext(path)[1].lower()
        ctype = {'.png': 'image/png', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.gif': 'image/gif',
                 '.webp': 'image/webp'}.get(ext, 'application/octet-stream')
        with open(path, 'rb') as f:
            self.send(200, f.read(), ctype)

class TLSServer(ThreadingHTTPServer):
    """Accepts plain sockets and wraps them; the handshake runs in the request's own thread."""

    def __init__(self, addr, handler, context):
        self.context = context
        super().__init__(addr, handler)

    def get_request(self):
        sock, addr = self.socket.accept()
        return self.context.wrap_socket(sock, server_side=True, do_handshake_on_connect=False), addr

    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], (ssl.SSLError, ConnectionError, TimeoutError)):
            super().handle_error(request, client_address)

def main():
    load_seed()
    host = os.environ.get('STUB_HOST', '127.0.0.1')
    http_port = int(os.environ.get('STUB_HTTP_PORT', '80'))
    https_port = int(os.environ.get('STUB_HTTPS_PORT', '443'))
    servers = [ThreadingHTTPServer((host, http_port), Handler)]
    cert, key = os.path.join(OUT, 'cert.pem'), os.path.join(OUT, 'key.pem')
    if os.path.exists(cert) and os.path.exists(key):
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(cert, key)
        servers.append(TLSServer((host, https_port), Handler, ctx))
    else:
        log('no certificate in %s: https is off' % OUT)
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    log('replacement server on %s: http %d%s' % (host, http_port, ', https %d' % https_port if len(servers) > 1 else ''))
    try:
        servers[0].serve_forever()
    except KeyboardInterrupt:
        pass

if __name__ == '__main__':
    main()
