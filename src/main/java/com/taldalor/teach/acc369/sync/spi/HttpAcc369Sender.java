/*
 * Handles all traffic from the teaching system to a remote JSON-RPC 2.0 service over HTTP POST:
 * account registration and login, SMS codes, update checks, license sync, joining organisations
 * and classes, paged downloads of students, teachers, questions and exams, question upload and
 * deletion, exercise creation and an archive download. Each request method looks up its JSON-RPC
 * method name in uriMap and writes the JSON body by hand. It posts the body to the URL from
 * getAccUrl and buffers the whole reply. It then releases the connection and only afterwards
 * parses the buffered text with GsonFacade. Calls that carry a license are signed from the license
 * code, the registered MAC and the client time. Results go back through a TaskCallback (message,
 * percent, success flag) or as return values. A 200 reply sets the shared internetAble flag, a
 * SocketException clears it in most methods, and afterPropertiesSet queues device registration
 * until regApp has stored a DEVICE_ID parameter.
 */
package com.taldalor.teach.acc369.sync.spi;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamMultiSQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.model.subject.KjSubject;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.ExamQuestionService;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.Difficulty;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.exam.service.ExamMetaService;
import com.taldalor.exam.service.StudentExamService;
import com.taldalor.exam.vo.StudentAnswerQuestVO;
import com.taldalor.exam.vo.StudentAnswerVO;
import com.taldalor.gson.GsonFacade;
import com.taldalor.lic.LicenseInfo;
import com.taldalor.lic.LicenseManager;
import com.taldalor.lic.RegistInfo;
import com.taldalor.secret.CommonSecretor;
import com.taldalor.teach.acc369.rep.AccExamPage;
import com.taldalor.teach.acc369.rep.AccExamRep;
import com.taldalor.teach.acc369.rep.AccQuestionPage;
import com.taldalor.teach.acc369.rep.AccQuestionRep;
import com.taldalor.teach.acc369.rep.AccStudentPage;
import com.taldalor.teach.acc369.rep.AccStudentRep;
import com.taldalor.teach.acc369.rep.AccTeacherPage;
import com.taldalor.teach.acc369.rep.AccTeacherRep;
import com.taldalor.teach.acc369.rep.BooleanValue;
import com.taldalor.teach.acc369.rep.PhoneValidRep;
import com.taldalor.teach.acc369.rep.RegApp;
import com.taldalor.teach.acc369.rep.RegAppRep;
import com.taldalor.teach.acc369.rep.RegUser;
import com.taldalor.teach.acc369.rep.RegUserRep;
import com.taldalor.teach.acc369.rep.UserLoginRep;
import com.taldalor.teach.acc369.sync.Acc369Sender;
import com.taldalor.teach.acc369.sync.NoInternetException;
import com.taldalor.teach.acc369.sync.TaskCallback;
import com.taldalor.teach.acc369.sync.task.AppRegTask;
import com.taldalor.teach.acc369.vo.AccExamQuestionVO;
import com.taldalor.teach.acc369.vo.LicenseApplyVO;
import com.taldalor.teach.acc369.vo.Reg369VO;
import com.taldalor.teach.acc369.vo.StudentAcc369VO;
import com.taldalor.teach.acc369.vo.SyncStuVO;
import com.taldalor.teach.acc369.vo.SysUserAcc369VO;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.exam.PaperExtractor;
import com.taldalor.teach.exam.service.ExamSettingService;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.http.HttpClientTemplate;
import com.taldalor.teach.task.TaskServer;
import com.taldalor.util.ComputerInfoUtil;
import com.taldalor.util.DesEncrypter;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class HttpAcc369Sender implements Acc369Sender, InitializingBean {
  @Autowired
  private LicenseManager licenseMng;

  @Autowired
  private ExamEngine examEngine;

  @Autowired
  private HttpClientTemplate httpClientTpl;
  @Autowired
  private SystemParameterService paramSvr;
  @Autowired
  private TaskServer taskServer;
  @Autowired
  private StudentService studentSvr;
  @Autowired
  private StudentExamService studentExamSvr;
  @Autowired
  private ExamQuestionService examQuestionSvr;
  @Autowired
  private ExamMetaService metaSvr;
  @Autowired
  private QuestionService questionSvr;
  @Autowired
  private ExamSettingService examSettingSvr;
  @Autowired
  private ExamPaperService paperService;
  @Autowired
  private PaperExtractor paperExtractor;
  @Autowired
  private ExamAnswerPaperService examAnswerPaperSvr;

  /**
   * Reachability flag read through isInternetAble. It is set to true whenever the service answers
   * with status 200 and set to false when most methods catch a SocketException. Non-200 replies,
   * error replies and parse failures leave it unchanged. It starts as true, so before the first
   * call it reports the service as reachable.
   */
  boolean internetAble = true;

  /**
   * Cache from subject id, written as a decimal string, to subject name. It is built on the first
   * getAccSubjectName call and kept for the life of the bean. Null means it has not been loaded
   * yet.
   */
  private HashMap<String, String> subjectNames = null;

  // 相关的URL配置信息开始
  private String protocol = "http";// http or https
  /**
   * Host part of the service URL; getAccUrl joins it with protocol, the optional port and baseUri.
   */
  private String hostName = "www.acc369.com";// host name
  /**
   * Port 80 is the one value getAccUrl leaves out of the URL; any other value is written as a
   * colon followed by the number.
   */
  private int port = 80;// http or https port
  /**
   * Written as the channel field into the params of the request bodies built in this class.
   */
  private String channel = "windows_offline";// 接口调用的渠道
  private String baseUri = "offline-proxy/jsonrpc";// 基础的URI
  /**
   * Sent as the appId field by regApp and update.
   */
  private String appId = "windows_offline";// 注册应用的应值
  /**
   * Maps logical keys such as "reg.user", "user.login" or "get.student" to the JSON-RPC method
   * names written into the method field. It must be injected before any request method runs. A
   * missing or empty entry for a method's main key makes that method stop before any network work,
   * reporting this through the callback or the log.
   */
  private Map<String, String> uriMap;
  /**
   * Maps the code strings found in a reply's error object to user-facing messages. reg,
   * phoneValid, login and joinOrgan look codes up here and fall back to a generic message carrying
   * the raw code when no entry exists.
   */
  private Map<String, String> errCode;

  /**
   * Encoding for every request entity. Replies are always decoded with the literal "utf-8",
   * independently of this field.
   */
  private String charset = "UTF-8";

  public int getPort() {
    return port;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setBaseUri(String baseUri) {
    this.baseUri = baseUri;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setErrCode(Map<String, String> errCode) {
    this.errCode = errCode;
  }

  public boolean isInternetAble() {
    return internetAble;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setUriMap(Map<String, String> uriMap) {
    this.uriMap = uriMap;
  }

  public String getProtocol() {
    return protocol;
  }

  public String getHostName() {
    return hostName;
  }

  /**
   * Closes any Closeable and discards whatever it throws, Errors included, so that cleanup in a
   * finally block cannot replace the outcome already decided in the try block. Null is skipped
   * because many resources are nulled after an early, explicit close.
   */
  private void closeCloseable(Closeable resource) {
    if (null != resource) {
      try {
        resource.close();
      } catch (Throwable e) {
      }
    }
  }

  /**
   * Registers a new account. The body carries loginId, the password passed through
   * CommonSecretor.encode369, a fixed passwordStrength of 1, an optional validateCode, the engine
   * version and the channel. The parsed RegUser, with its loginId set to the requested account, is
   * returned only when the reply has no error and the result reports success. Every other outcome
   * returns null after explaining the problem through the callback, whose percent moves through 30
   * and 40 on the way.
   */
  @Override
  public RegUser reg(Reg369VO vo, TaskCallback callback) {
    // Missing configuration is reported to the caller through the callback rather than thrown, and
    // no client or connection is opened.
    String uri = uriMap.get("reg.user");
    if (uri == null || uri.length() == 0) {
      callback.setMessage("系统未配置注册用户接口");
      return null;
    }
    Reader reader = null;
    int statusCode = 0;
    // The debug check is read once up front and later decides whether the request and reply are
    // written to the log.
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    // A client is fetched for this call and closed in the finally block together with the request,
    // response and reader.
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    try {
      callback.setMessage("正在建立与369服务连接");
      callback.setPersent(30);
      request = new HttpPost(url);
      StringBuilder text = new StringBuilder(128);
      // Each field after the first starts with the quote that ends the previous value, which is
      // why the optional validateCode can be inserted or skipped without breaking the JSON. With
      // account a1, no code, version v and channel c the body is
      // {"id":"001","jsonrpc":"2.0","method":"<uri>","params":{"loginId":"a1","password":"<encoded>","passwordStrength":"1","clientVersion":"v","channel":"c"}}.
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":");
      text.append("{\"loginId\":\"").append(vo.getAccAccount());
      text.append("\",\"password\":\"").append(CommonSecretor.encode369(vo.getAccPasswd()));
      text.append("\",\"passwordStrength\":\"1");
      if (vo.getValidateCode() != null) {
        text.append("\",\"validateCode\":\"").append(vo.getValidateCode());
      }
      text.append("\",\"clientVersion\":\"").append(examEngine.getVersion());
      text.append("\",\"channel\":\"").append(channel).append("\"}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      callback.setMessage("成功建立与369服务连接，等待服务响应");
      callback.setPersent(40);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        // The reply is buffered completely, 32 characters at a time, before anything is parsed.
        // The connection can then be released first, and the same text can be logged or quoted in
        // error messages.
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        // The stream, request and response are closed here, and the request and response variables
        // are nulled so the finally block skips them instead of releasing them a second time.
        reader.close();
        stream.close();
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          // 编码后的密码不写入日志
          logMsg.append("\n\r请求参数:")
              .append(text.toString().replace(CommonSecretor.encode369(vo.getAccPasswd()), "******"));
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // Parsing reads from a StringReader over the buffered text. Assigning it to reader lets
        // the finally block close this reader as well.
        reader = new StringReader(results.toString());
        RegUserRep rep = (RegUserRep) GsonFacade.fromJson(reader, RegUserRep.class);
        if (rep.getError() == null) {
          RegUser result = rep.getResult();
          // A reply without an error but with a missing result, or with a result whose success
          // flag is false, is treated as unreadable data, and the raw reply is logged for
          // diagnosis.
          if (result == null || !result.isSuccess()) {
            callback.setMessage("369服务响应无法解析的结果数据");
            ExamLogger.DEBUG.error(url + "响应内容如下：\n\r" + results.toString());
          } else {
            callback.setMessage("成功注册369账号");
            callback.setSuccess(true);
            // The requested account is copied onto the result, so the caller gets a login id
            // whatever the reply's result contained.
            result.setLoginId(vo.getAccAccount());
            return result;
          }
        } else {
          // The code is read from the error map and looked up in errCode. An unknown code, for
          // example "9999" with no entry, produces the generic message followed by ":9999". A null
          // or empty code gets the generic message alone.
          String errCode = (String) rep.getError().get("code");
          if (errCode == null || errCode.length() == 0) {
            callback.setMessage("369服务响应未知错误状态码");
          } else {
            String msg = this.errCode.get(errCode);
            if (msg == null) {
              callback.setMessage("369服务响应未知错误状态码:" + errCode);
            } else {
              callback.setMessage(msg);
            }
          }
        }
      } else {
        // A non-200 reply is drained with consumeQuietly before the connection is released, which
        // leaves the connection reusable. The status code is then shown to the user.
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        callback.setMessage("369服务响应异常:" + statusCode);
      }
      // Reached only when the call neither threw nor returned a user, so the progress ends at 100
      // for error replies and unreadable results as well.
      callback.setPersent(100);

    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("369服务网络不通异常", e);
      callback.setMessage("教学系统无法连接369服务，请检查教学系统服务器是否已经连接到互联网");
    } catch (Throwable e) {
      // 未知的异常
      callback.setMessage("与369服务通讯发生系统错误:" + statusCode);
      // Any other failure, parse errors included, logs the URL, the status code reached so far
      // (still 0 if no reply arrived) and whatever reply text had been buffered.
      ExamLogger.DEBUG.error(
          "注册369账号发生通讯异常\n\r" + url + "\n\rstatusCode=" + statusCode + "\n\r" + results.toString(),
          e);
    } finally {
      // Cleanup order is reader, then the request's connection, then the response, then the
      // per-call client. Each helper ignores nulls and exceptions, so an earlier explicit close
      // does no harm.
      this.close(reader);
      this.close(request);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return null;

  }

  /**
   * Registers this installation with the service and stores the device id it returns. There is no
   * callback, so nothing is reported to a caller: a missing "client.reg" entry returns silently,
   * and every failure is only logged. The body carries appId, the engine version, the operating
   * system name and architecture, the OS version and the Windows MAC address.
   */
  public void regApp() {
    final String uriName = "client.reg";
    String uri = uriMap.get(uriName);
    if (uri == null || uri.length() == 0) {
      return;
    }
    String url = getAccUrl();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    CloseableHttpResponse response = null;
    try {
      request = new HttpPost(url);
      StringBuilder text = new StringBuilder(128);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":");
      text.append("{\"appId\":\"").append(appId);
      text.append("\",\"clientVersion\":\"").append(examEngine.getVersion());
      // The os value joins two system properties with a space; for example, os.name "Linux" with
      // os.arch "amd64" gives "Linux amd64".
      text.append("\",\"os\":\"").append(System.getProperty("os.name")).append(" ").append(System.getProperty("os.arch"));
      text.append("\",\"osVersion\":\"").append(System.getProperty("os.version"));
      // The same MAC string is sent both as mac and as pushClientId.
      String mac = ComputerInfoUtil.getWindowsMACAddress();
      text.append("\",\"mac\":\"").append(mac);
      text.append("\",\"pushClientId\":\"").append(mac);
      text.append("\",\"channel\":\"").append(channel).append("\"}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        stream.close();
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        RegAppRep rep = (RegAppRep) GsonFacade.fromJson(reader, RegAppRep.class);
        if (rep.getError() == null) {
          RegApp result = rep.getResult();
          // A reply whose result is missing or carries no deviceId is logged, and nothing is
          // stored.
          if (result == null || result.getDeviceId() == null) {
            ExamLogger.DEBUG.error("教学系统安装注册失败" + url + "响应内容如下：\n\r" + results.toString());
          } else {
            // The DEVICE_ID parameter is reused when it exists and is otherwise created as a
            // hidden input parameter. In both cases update persists the new value. Once the
            // parameter exists, afterPropertiesSet no longer queues registration on later starts.
            SystemParameter param = paramSvr.findByCode("DEVICE_ID");
            if (param == null) {
              param = new SystemParameter();
              param.setParamCode("DEVICE_ID");
              param.setParamDesc("DEVICE_ID");
              param.setDisplayFlag("No");
              param.setParamType("input");
            }
            param.setParamValue(result.getDeviceId());
            paramSvr.update(param);
          }
        } else {
          ExamLogger.DEBUG.error("教学系统安装注册失败" + errCode);
        }

      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.error("教学系统安装注册369服务响应异常" + statusCode);
      }
    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error(
          "教学系统安装注册369服务发生异常\n\r" + url + "\n\rstatusCode=" + statusCode + "\n\r" + results.toString(),
          e);
    } finally {
      this.close(reader);
      this.close(request);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
  }

  /**
   * Asks the service to send an SMS verification code to the given mobile number. Success is
   * reported only when the reply has no error and its BooleanValue result has state true; a false
   * or missing state is reported as unreadable data. Nothing is returned, so callers read the
   * outcome from the callback's success flag and message.
   */
  @Override
  public void phoneValid(String phone, TaskCallback callback) {
    String uri = uriMap.get("reg.phone");
    if (uri == null || uri.length() == 0) {
      callback.setMessage("系统未配置获取短信验证码接口");
      return;
    }
    String url = getAccUrl();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    CloseableHttpResponse response = null;
    try {
      callback.setMessage("正在建立与369服务连接");
      callback.setPersent(30);
      request = new HttpPost(url);
      StringBuilder text = new StringBuilder(128);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":");
      text.append("{\"mobile\":\"").append(phone);
      text.append("\",\"clientVersion\":\"").append(examEngine.getVersion());
      text.append("\",\"channel\":\"").append(channel).append("\"}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      callback.setMessage("成功建立与369服务连接，等待服务响应");
      callback.setPersent(40);
      statusCode = response.getStatusLine().getStatusCode();
      // A 200 status only means the service answered; whether the code was sent is decided by the
      // parsed result below.
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        stream.close();
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        // 取出返回的错误代码
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        reader = new StringReader(results.toString());
        PhoneValidRep rep = (PhoneValidRep) GsonFacade.fromJson(reader, PhoneValidRep.class);
        if (rep.getError() == null) {
          BooleanValue result = rep.getResult();
          if (result == null || !result.isState()) {
            callback.setMessage("369服务响应无法解析的结果数据");
            ExamLogger.DEBUG.error(url + "响应内容如下：\n\r" + results.toString());
          } else {
            callback.setMessage("已发送短信验证码到您手机！");
            callback.setSuccess(true);
          }
        } else {
          // Error codes follow the same lookup as in reg: the errCode entry when present,
          // otherwise a generic message with the raw code appended.
          String errCode = (String) rep.getError().get("code");
          if (errCode == null || errCode.length() == 0) {
            callback.setMessage("369服务响应未知错误状态码");
          } else {
            String msg = this.errCode.get(errCode);
            if (msg == null) {
              callback.setMessage("369服务响应未知错误状态码:" + errCode);
            } else {
              callback.setMessage(msg);
            }
          }
        }
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        callback.setMessage("369服务响应异常:" + statusCode);
      }
      // Progress reaches 100 on every path that did not throw, success or not.
      callback.setPersent(100);
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("369服务网络不通异常", e);
      callback.setMessage("教学系统无法连接369服务，请检查教学系统服务器是否已经连接到互联网");
    } catch (Throwable e) {
      // 未知的异常
      callback.setMessage("与369服务通讯发生系统错误:" + statusCode);
      ExamLogger.DEBUG.error("获取短信验证码发生通讯异常", e);
    } finally {
      // Here the request is released before the reader is closed. The order does not matter
      // because both helpers swallow failures and skip nulls.
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
  }

  /**
   * Closes a reader and ignores failures. Finally blocks call it when the reader may be the
   * already-closed stream reader, or the StringReader created for parsing.
   */
  private void close(Reader resource) {
    if (null != resource) {
      try {
        resource.close();
      } catch (Throwable e) {
      }
    }
  }

  /**
   * Overload for requests: it releases the connection instead of closing anything, and ignores
   * failures, so it can safely run after an earlier explicit release.
   */
  private void close(HttpPost resource) {
    if (null != resource) {
      try {
        resource.releaseConnection();
      } catch (Throwable e) {
      }
    }
  }

  /**
   * Spring calls this after injection. When no DEVICE_ID parameter is stored yet, device
   * registration is handed to taskServer.putAsyncTask as an AppRegTask instead of being run here.
   * When the parameter exists, nothing is queued.
   */
  public void afterPropertiesSet() throws Exception {
    SystemParameter param = paramSvr.findByCode("DEVICE_ID");
    if (param == null) {
      taskServer.putAsyncTask(new AppRegTask(), true);
    }
  }

  /**
   * 取得依赖库中的科目名称
   */
  private String getAccSubjectName(String localId) {
    // Lookup keys are String.valueOf of each KjSubject id, so a caller holding id 12 must pass
    // "12". An id that is absent, or a subject whose name is null, yields "" rather than null.
    final String subjectIdStr = localId;
    String result = null;
    if (subjectNames == null) {
      List<KjSubject> datas = metaSvr.findKjSubject();
      int size = datas.size();
      HashMap<String, String> temp = new HashMap<String, String>(size);
      for (int cnt = 0; cnt < size; cnt++) {
        KjSubject temp2 = datas.get(cnt);
        temp.put(String.valueOf(temp2.getId()), temp2.getName());
      }

      // The result is read from the freshly built map, and the field is assigned only after the
      // map is filled. The cache is assigned nowhere else in this class, so subjects added later
      // are not seen while this bean lives.
      result = temp.get(subjectIdStr);
      subjectNames = temp;

    } else {
      result = subjectNames.get(subjectIdStr);
    }
    return result == null ? "" : result;
  }

  /**
   * Verifies an existing account without posting the encoded password itself. The password is
   * encoded once, a per-call salt is appended and the result is encoded again; the salt is sent
   * alongside. A RegUser with loginId set is returned when the reply has no error and a non-null
   * result. Otherwise null is returned. The callback gets progress 30 and 40 plus a message.
   */
  @Override
  public RegUser login(String loginId, String password, TaskCallback callback) {
    String uri = uriMap.get("user.login");
    if (uri == null || uri.length() == 0) {
      callback.setMessage("系统未配置用户登录接口");
      return null;
    }
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    try {
      callback.setMessage("正在建立与369服务连接");
      callback.setPersent(30);
      request = new HttpPost(url);
      StringBuilder text = new StringBuilder(128);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      // The method name is read from uriMap again here; it is the same value already checked into
      // uri above.
      text.append(",\"method\":\"").append(uriMap.get("user.login")).append("\"");
      text.append(",\"params\":");

      // The salt is the current millisecond time, an underscore and a random int, for example
      // "123456_789". The saltedPassword for the same password therefore changes from call to
      // call.
      String salt = String.valueOf(System.currentTimeMillis()) + "_" + RandomUtils.nextInt();
      text.append("{\"loginId\":\"").append(loginId);
      // With password p and salt s the posted value is encode369(encode369(p) + s).
      String encodepwd1 = CommonSecretor.encode369(password);
      text.append("\",\"saltedPassword\":\"").append(CommonSecretor.encode369(encodepwd1 + salt));
      text.append("\",\"salt\":\"").append(salt);
      text.append("\",\"clientVersion\":\"").append(examEngine.getVersion());
      text.append("\",\"channel\":\"").append(channel).append("\"}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      callback.setMessage("成功建立与369服务连接，等待服务响应");
      callback.setPersent(40);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        int n;
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        n = reader.read(chars);
        while (n != -1) {
          results.append(chars, 0, n);
          n = reader.read(chars);
        }
        reader.close();
        stream.close();
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        UserLoginRep rep = (UserLoginRep) GsonFacade.fromJson(reader, UserLoginRep.class);
        if (rep.getError() == null) {
          RegUser result = rep.getResult();
          // Unlike reg, login accepts any non-null result; it does not consult the result's
          // isSuccess flag.
          if (result != null) {
            callback.setMessage("成功验证369账号");
            callback.setSuccess(true);
            result.setLoginId(loginId);
            return result;
          } else {
            callback.setMessage("369服务响应无法解析的结果数据");
            ExamLogger.DEBUG.error(url + "响应内容如下：\n\r" + results.toString());
          }
        } else {
          String errCode = (String) rep.getError().get("code");
          if (errCode == null || errCode.length() == 0) {
            callback.setMessage("369服务响应未知错误状态码");
          } else {
            String msg = this.errCode.get(errCode);
            if (msg == null) {
              callback.setMessage("369服务响应未知错误状态码:" + errCode);
            } else {
              callback.setMessage(msg);
            }
          }
        }
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        callback.setMessage("369服务响应异常:" + statusCode);
      }
    } catch (SocketException e) {
      this.internetAble = false;
      callback.setMessage("教学系统无法连接369服务，请检查教学系统服务器是否已经连接到互联网");
      ExamLogger.DEBUG.error("登录369账号发生通讯异常", e);
    } catch (Throwable e) {
      // 未知的异常
      callback.setMessage("与369服务通讯发生系统错误:" + statusCode);
      ExamLogger.DEBUG.error("登录369账号发生通讯异常", e);
    } finally {
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return null;
  }

  /**
   * Checks the service for a newer client version. On a 200 reply without error, the result's type
   * decides: 2 or 3 writes the whole result map as JSON to update.txt inside folder, and any other
   * type reports that the running system is current. The success flag is set in both cases, so it
   * marks a finished check; whether update.txt was written is what tells the two cases apart.
   */
  @Override
  public void update(File folder, TaskCallback callback) {
    String uri = uriMap.get("client.check");
    if (uri == null || uri.length() == 0) {
      callback.setMessage("系统未配置版本检查接口");
      return;
    }
    String url = getAccUrl();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    FileWriter writer = null;
    CloseableHttpResponse response = null;
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    try {
      callback.setMessage("正在建立与369服务连接");
      callback.setPersent(30);
      request = new HttpPost(url);
      StringBuilder text = new StringBuilder(128);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":");
      text.append("{\"appId\":\"").append(appId);
      text.append("\",\"clientVersion\":\"").append(examEngine.getVersion());
      text.append("\",\"channel\":\"").append(channel).append("\"}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      callback.setMessage("成功建立与369服务连接，等待服务响应");
      callback.setPersent(40);
      statusCode = response.getStatusLine().getStatusCode();
      // Unlike reg, this path adds a 45 percent step with a parsing message before the reply is
      // read.
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        callback.setMessage("正在解析服务响应结果");
        callback.setPersent(45);
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        stream.close();
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        // 取出返回的错误代码
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        reader = new StringReader(results.toString());

        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
        Map err = (Map) body.get("error");
        if (err == null) {
          Map result = (Map) body.get("result");
          // type is read through Number, so whatever numeric class the parser produced is
          // accepted. A result without type, or a missing result, ends in the generic Throwable
          // handler.
          int type = ((Number) result.get("type")).intValue();
          if (type == 2 || type == 3) {
            // update.txt is created or overwritten in folder on each call that sees type 2 or 3.
            // Its content is the full result object re-serialised.
            File logFile = new File(folder, "update.txt");
            writer = new FileWriter(logFile);
            writer.write(GsonFacade.toJson(result));
            writer.close();
            writer = null;
          } else {
            callback.setMessage("当前运行系统是最新版本");
          }
          // 成功检查到更新版本
          callback.setSuccess(true);
        } else {
          // Error replies show only the code to the user, while the whole error map goes to the
          // log.
          callback.setMessage("369服务响应错误码" + err.get("code"));
          ExamLogger.DEBUG.error("检查更新响应错误信息：" + err.toString());
        }
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        callback.setMessage("369服务响应异常:" + statusCode);
      }
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("369服务网络不通异常", e);
      callback.setMessage("教学系统无法连接369服务，请检查教学系统服务器是否已经连接到互联网");
    } catch (Throwable e) {
      // 未知的异常
      callback.setMessage("与369服务通讯发生系统错误:" + statusCode);
      ExamLogger.DEBUG.error("检查系统版本更新发生通讯异常", e);
    } finally {
      // The writer is normally closed and nulled right after writing. This branch covers a write
      // that threw partway through.
      if (writer != null) {
        try {
          writer.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
  }

  private String getAccUrl() {
    StringBuilder url = new StringBuilder();
    url.append(protocol);
    url.append("://");
    url.append(hostName);
    if (port != 80) {
      url.append(":").append(port);
    }
    url.append("/").append(baseUri);
    return url.toString();
  }

  /**
   * Adds a local student or teacher (target) to the organisation tied to the current license, on
   * behalf of the service user in user. callback may be null, and every use of it in this method
   * is guarded. The body carries licenseId, clientTime, a sign, the numeric userId, the target's
   * fields, version and channel. The outcome is reported only through callback.
   */
  @Override
  public void joinOrgan(RegUser user, Object target, TaskCallback callback) {
    String uri = uriMap.get("user.join");
    if (uri == null || uri.length() == 0) {
      if (callback != null) {
        callback.setMessage("系统未配置加入机构接口");
      }
      return;
    }
    String url = getAccUrl();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    CloseableHttpResponse response = null;
    try {
      if (callback != null) {
        callback.setMessage("正在建立与369服务连接");
      }
      StringBuilder text = new StringBuilder(256);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":");
      // The sign is encode369(encode369(licenseId + mac) + clientTime). For licenseId L, MAC M and
      // time 1000, the inner input is "LM" and the outer input is that result followed by "1000".
      // The same clientTime is posted as its own field.
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append("{\"licenseId\":\"").append(licenseId);
      long clientTime = System.currentTimeMillis();
      text.append("\",\"clientTime\":").append(clientTime);
      String encodeText = licenseMng.getLicenseInfo().getRegistInfo().getMac();
      encodeText = licenseId + encodeText;
      encodeText = CommonSecretor.encode369(encodeText) + clientTime;
      encodeText = CommonSecretor.encode369(encodeText);
      text.append(",\"sign\":\"").append(encodeText).append("\"");
      // userId is written without quotes, as a JSON number.
      text.append(",\"userId\":").append(user.getUserId());

      // A Student target is sent with type "s", its room number as className, its name, and its
      // exam certificate id as no. A User target is sent with type "t" and its user name only.
      if (target instanceof Student) {
        Student student = (Student) target;
        text.append(",\"type\":\"s\"");
        text.append(",\"className\":\"").append(student.getRoomNo()).append("\"");
        text.append(",\"name\":\"").append(student.getStudentName()).append("\"");
        text.append(",\"no\":\"").append(student.getExamCertId()).append("\"");
      } else if (target instanceof User) {
        User temp = (User) target;
        text.append(",\"type\":\"t\"");
        text.append(",\"name\":\"").append(temp.getUserName()).append("\"");
      } else {
        if (callback != null) {
          callback.setMessage("不支持的加入用户类型");
        }
      }
      text.append(",\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      // The request is created only after the body is complete. An exception while building the
      // body therefore leaves request null for the finally block.
      request = new HttpPost(url);
      request.setEntity(entity);
      response = httpClient.execute(request);
      if (callback != null) {
        callback.setMessage("成功建立与369服务连接，等待服务响应");
      }
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        stream.close();
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
        Map result = (Map) body.get("result");
        // Success is a result whose state is true. Otherwise the error code decides: "2430" is
        // still reported as success. Codes found in errCode show their message. The remaining
        // codes show the service's reason text and are logged with the full reply.
        if (result == null || !((Boolean) result.get("state"))) {
          Map err = (Map) body.get("error");
          String code = (String) err.get("code");
          if ("2406".equals(code) && callback != null) {
            callback.setMessage(
                "成功加入<font color='red'>" + licenseMng.getLicenseInfo().getRegistInfo().getCompanyName() + "</font>");
            callback.setSuccess(true);
          }
          if ("2430".equals(code)) {
            // For code 2430 the success message names the class room when the target is a Student,
            // and the registered company name otherwise.
            if (target instanceof Student) {
              Student student = (Student) target;
              if (callback != null) {
                callback.setMessage("成功加入369云班<font color='red'>" + student.getRoomNo() + "</font>");
              }
            } else {
              if (callback != null) {
                callback.setMessage(
                    "成功加入<font color='red'>" + licenseMng.getLicenseInfo().getRegistInfo().getCompanyName() + "</font>");
              }
            }
            if (callback != null) {
              callback.setSuccess(true);
            }
          } else {
            String msg = this.errCode.get(code);
            if (msg == null) {
              if (callback != null) {
                callback.setMessage("加入机构369服务响应错误(" + err.get("reason") + ")");
              }
            } else {
              if (callback != null) {
                callback.setMessage(msg);
              }
            }
            ExamLogger.DEBUG.error("加入机构369服务响应错误\n\r" + results.toString());
          }
        } else {
          // A true state gives the same messages as code 2430: the room number for a Student
          // target, otherwise the company name from the registration info.
          if (target instanceof Student) {
            Student student = (Student) target;
            if (callback != null) {
              callback.setMessage("成功加入369云班<font color='red'>" + student.getRoomNo() + "</font>");
            }
          } else {
            if (callback != null) {
              callback.setMessage(
                  "成功加入<font color='red'>" + licenseMng.getLicenseInfo().getRegistInfo().getCompanyName() + "</font>");
            }
          }
          if (callback != null) {
            callback.setSuccess(true);
          }
        }
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (callback != null) {
          callback.setMessage("369服务响应异常:" + statusCode);
        }
      }
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("369服务网络不通异常", e);
      if (callback != null) {
        callback.setMessage("教学系统无法连接369服务，请检查教学系统服务器是否已经连接到互联网");
      }
    } catch (Throwable e) {
      // 未知的异常
      if (callback != null) {
        callback.setMessage("与369服务通讯发生系统错误:" + statusCode);
      }
      ExamLogger.DEBUG.error("加入机构发生通讯异常", e);
    } finally {
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
  }

  /**
   * Fetches one page of students stored on the service. pageNum and pageSize are sent as given.
   * updated, when not null, is sent as updateTime; null omits the field. A 200 reply without error
   * returns the parsed page. Missing configuration, other statuses, error replies and parse
   * failures log and return null. Network loss is thrown as NoInternetException.
   */
  @Override
  public AccStudentPage getStudent(int pageNum, int pageSize, Long updated) {

    String uri = uriMap.get("get.student");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置获取369学生接口");
      return null;
    }
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    // The raw stream is kept in a method variable so the finally block can close it if reading
    // stops partway. It is nulled after a normal close.
    InputStream stream = null;
    try {
      request = new HttpPost(url);
      StringBuilder text = new StringBuilder(128);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":{");
      text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"");
      // 授权编号
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append(",\"licenseId\":\"").append(licenseId).append("\"");
      // 客户端系统时间
      long clientTime = System.currentTimeMillis();
      text.append(",\"clientTime\":").append(clientTime);
      // 签名
      String sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
      sign = CommonSecretor.encode369(sign);
      sign = CommonSecretor.encode369(sign + clientTime);
      text.append(",\"sign\":\"").append(sign).append("\"");
      text.append(",\"pageNum\":").append(pageNum);
      text.append(",\"pageSize\":").append(pageSize);
      if (updated != null) {
        text.append(",\"updateTime\":").append(updated);
      }
      text.append("}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        reader = null;
        stream.close();
        stream = null;
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        AccStudentRep rep = (AccStudentRep) GsonFacade.fromJson(reader, AccStudentRep.class);
        // The typed reply class separates error from result. Any non-null error, whatever its
        // content, makes the method log it and fall through to null.
        if (rep.getError() == null) {
          return rep.getResult();
        } else {
          ExamLogger.DEBUG.error("获取369服务学生信息响应错误码:" + rep.getError().toString());
        }
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.error("369服务响应异常:" + statusCode);
      }
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("获取369服务学生信息网络不通异常", e);
      // Network loss is rethrown as NoInternetException rather than returned as null, so callers
      // can tell it apart from the other failures. The finally block still closes everything
      // before the exception leaves the method.
      throw new NoInternetException(e);
    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("获取369服务学生信息发生通讯异常", e);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return null;
  }

  /**
   * Same request shape and error handling as getStudent, for pages of teachers. A 200 reply
   * without error returns the page, network loss throws NoInternetException, and anything else
   * logs and returns null.
   */
  @Override
  public AccTeacherPage getTeacher(int pageNum, int pageSize, Long updated) {
    String uri = uriMap.get("get.teacher");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置获取369老师接口");
      return null;
    }
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    InputStream stream = null;
    try {
      request = new HttpPost(url);
      StringBuilder text = new StringBuilder(128);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":{");
      text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"");
      // 授权编号
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append(",\"licenseId\":\"").append(licenseId).append("\"");
      // 客户端系统时间
      long clientTime = System.currentTimeMillis();
      text.append(",\"clientTime\":").append(clientTime);
      // 签名
      String sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
      sign = CommonSecretor.encode369(sign);
      sign = CommonSecretor.encode369(sign + clientTime);
      text.append(",\"sign\":\"").append(sign).append("\"");
      text.append(",\"pageNum\":").append(pageNum);
      text.append(",\"pageSize\":").append(pageSize);
      // As in getStudent, a null updated leaves updateTime out of the params.
      if (updated != null) {
        text.append(",\"updateTime\":").append(updated);
      }
      text.append("}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        reader = null;
        stream.close();
        stream = null;
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        AccTeacherRep rep = (AccTeacherRep) GsonFacade.fromJson(reader, AccTeacherRep.class);
        if (rep.getError() == null) {
          return rep.getResult();
        } else {
          ExamLogger.DEBUG.error("获取369服务老师信息响应错误码:" + rep.getError().toString());
        }
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.error("369服务响应异常:" + statusCode);
      }
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("获取369服务老师信息网络不通异常", e);
      // The only failure here that escapes as an exception; it is unchecked, because the method
      // declares no throws clause.
      throw new NoInternetException(e);
    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("获取369服务老师信息发生通讯异常", e);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return null;
  }

  /**
   * Same paging request as getStudent, for question pages, parsed into AccQuestionRep. A 200 reply
   * without error returns the page, network loss throws NoInternetException, and every other
   * failure returns null.
   */
  @Override
  public AccQuestionPage getQuestion(int pageNum, int pageSize, Long updated) {
    String uri = uriMap.get("get.question");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置获取369试题接口");
      return null;
    }
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    InputStream stream = null;
    // The body builder is declared outside the try block here, yet it is used only inside it.
    StringBuilder text = new StringBuilder(128);

    try {
      request = new HttpPost(url);

      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":{");
      text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"");
      // 授权编号
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append(",\"licenseId\":\"").append(licenseId).append("\"");
      // 客户端系统时间
      long clientTime = System.currentTimeMillis();
      text.append(",\"clientTime\":").append(clientTime);
      // 签名
      String sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
      sign = CommonSecretor.encode369(sign);
      sign = CommonSecretor.encode369(sign + clientTime);
      text.append(",\"sign\":\"").append(sign).append("\"");
      text.append(",\"pageNum\":").append(pageNum);
      text.append(",\"pageSize\":").append(pageSize);
      if (updated != null) {
        text.append(",\"updateTime\":").append(updated);
      }
      text.append("}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();

      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        reader = null;
        stream.close();
        stream = null;
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          // This heading goes out at info level, but only inside the debug check, so it appears
          // only when debug logging is on.
          ExamLogger.DEBUG.info("从369服务获取试题信息请求信息和响应内容：");
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);

          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        AccQuestionRep rep = (AccQuestionRep) GsonFacade.fromJson(reader, AccQuestionRep.class);
        if (rep.getError() == null) {
          return rep.getResult();
        } else {
          ExamLogger.DEBUG.error("获取369服务试题信息响应错误码:" + rep.getError().toString());
        }
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.error("369服务响应异常:" + statusCode);
      }
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("获取369服务试题信息网络不通异常", e);
      throw new NoInternetException(e);
    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("获取369服务试题信息发生通讯异常", e);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return null;
  }

  /**
   * Same paging request as getStudent, for exam pages, parsed into AccExamRep, with the same
   * outcomes: page, null, or NoInternetException on network loss.
   */
  @Override
  public AccExamPage getExam(int pageNum, int pageSize, Long updated) {
    String uri = uriMap.get("get.exam");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置获取369考试接口");
      return null;
    }
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    InputStream stream = null;
    StringBuilder text = new StringBuilder(128);

    try {
      request = new HttpPost(url);

      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":{");
      text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"");
      // 授权编号
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append(",\"licenseId\":\"").append(licenseId).append("\"");
      // 客户端系统时间
      long clientTime = System.currentTimeMillis();
      text.append(",\"clientTime\":").append(clientTime);
      // 签名
      String sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
      sign = CommonSecretor.encode369(sign);
      sign = CommonSecretor.encode369(sign + clientTime);
      text.append(",\"sign\":\"").append(sign).append("\"");
      text.append(",\"pageNum\":").append(pageNum);
      text.append(",\"pageSize\":").append(pageSize);
      if (updated != null) {
        text.append(",\"updateTime\":").append(updated);
      }
      text.append("}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();

      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        reader = null;
        stream.close();
        stream = null;
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);

          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        AccExamRep rep = (AccExamRep) GsonFacade.fromJson(reader, AccExamRep.class);
        // An error reply is logged through the error map's toString and ends in null.
        if (rep.getError() == null) {
          return rep.getResult();
        } else {
          ExamLogger.DEBUG.error("获取369服务考试信息响应错误码:" + rep.getError().toString());
        }
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.error("369服务响应异常:" + statusCode);
      }
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("获取369服务考试信息网络不通异常", e);
      throw new NoInternetException(e);
    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("获取369服务考试信息发生通讯异常", e);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return null;

  }

  /**
   * Downloads the practice-question archive with two posts over the same HttpPost. The first,
   * using the "get.operate" method, returns a fileName. The second, using "get.file" with a fresh
   * clientTime and sign, streams the file. The file is saved in the exam runtime folder under a
   * random UUID name with a .zip suffix and returned. A null or empty fileName, an error reply or
   * a non-200 status gives null; network loss throws NoInternetException.
   */
  @Override
  public File getOperateQFile(Long updated) {
    String uri = uriMap.get("get.operate");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置获取实务操作題接口");
      return null;
    }

    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    InputStream stream = null;
    StringBuilder text = new StringBuilder(128);
    String fileName = null;
    try {
      request = new HttpPost(url);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":{");
      text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"");
      // 授权编号
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append(",\"licenseId\":\"").append(licenseId).append("\"");
      // 客户端系统时间
      long clientTime = System.currentTimeMillis();
      text.append(",\"clientTime\":").append(clientTime);
      // 签名
      String sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
      sign = CommonSecretor.encode369(sign);
      sign = CommonSecretor.encode369(sign + clientTime);
      text.append(",\"sign\":\"").append(sign).append("\"");
      // A non-null updated only turns on the flag reload "y"; the timestamp itself is not sent.
      if (updated != null) {
        text.append(",\"reload\":\"y\"");
      }
      text.append("}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        reader = null;
        stream.close();
        stream = null;
        // The connection is released, but the request object is kept and not nulled, because the
        // second post below reuses it with a new entity.
        request.releaseConnection();
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> rep = (Map<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
        if (rep.get("error") == null) {
          @SuppressWarnings("unchecked")
          Map<String, Object> result = (Map<String, Object>) rep.get("result");
          // A missing or empty fileName returns null before the second post is attempted; the
          // finally block still cleans up.
          fileName = (String) result.get("fileName");
          if (fileName == null || fileName.length() == 0) {
            return null;
          }
        } else {
          ExamLogger.DEBUG.error("获取369服务会计电算化实务操作題响应错误:" + rep.get("error").toString());
          return null;
        }

      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.error("369服务响应异常:" + statusCode);
        return null;
      }

      // The builder is cleared and refilled, so the second body reuses licenseId from the first.
      // clientTime and sign are recomputed, so the two posts carry different signs.
      text.delete(0, text.length());
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uriMap.get("get.file")).append("\"");
      text.append(",\"params\":{");
      text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"");
      text.append(",\"licenseId\":\"").append(licenseId).append("\"");
      // 客户端系统时间
      clientTime = System.currentTimeMillis();
      text.append(",\"clientTime\":").append(clientTime);
      // 签名
      sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
      sign = CommonSecretor.encode369(sign);
      sign = CommonSecretor.encode369(sign + clientTime);
      text.append(",\"sign\":\"").append(sign).append("\"");
      text.append(",\"fileName\":\"").append(fileName).append("\"");
      text.append("}");
      text.append("}");
      // For the download only the request is logged, because the reply is a binary stream.
      if (isDebugable) {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("请求地址:").append(url);
        logMsg.append("\n\r请求参数:").append(text);
        ExamLogger.DEBUG.debug(logMsg.toString());
      }
      entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        stream = response.getEntity().getContent();
        // Each download gets a new file name such as <uuid>.zip, so repeated calls do not reuse an
        // earlier archive's name. The caller receives the File and decides what happens to it.
        File targetFile = new File(ExamRuntime.getExamRuntimeFolder(), UUID.randomUUID().toString() + ".zip");
        OutputStream targetStream = new FileOutputStream(targetFile);
        // Bytes are copied 32 at a time until read returns -1. The response is left open here and
        // closed by the finally block.
        byte[] bytes = new byte[32];
        int readed = stream.read(bytes);
        while (readed != -1) {
          targetStream.write(bytes, 0, readed);
          readed = stream.read(bytes);
        }
        targetStream.flush();
        targetStream.close();
        targetStream = null;
        stream.close();
        stream = null;
        return targetFile;
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.error("下载文件369服务响应异常:" + statusCode);
      }
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("获取369服务会计电算化实务操作題网络不通异常", e);
      throw new NoInternetException(e);
    } catch (

    Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("获取369服务会计电算化实务操作題发生通讯异常", e);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return null;
  }

  /**
   * Asks the service to delete one question by its service-side id, sent as a one-element
   * questionIds array such as ["q1"]. Returns the result's state flag. Missing configuration,
   * non-200 status, error replies and other failures return false, while network loss throws
   * NoInternetException.
   */
  @Override
  public boolean deleteQueston(String questionId) {
    String uri = uriMap.get("question.delete");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置删除试题接口");
      return false;
    }
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder responseText = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    InputStream stream = null;
    StringBuilder text = new StringBuilder(128);

    try {

      request = new HttpPost(url);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":{");
      text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"");
      // 授权编号
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append(",\"licenseId\":\"").append(licenseId).append("\"");
      // 客户端系统时间
      long clientTime = System.currentTimeMillis();
      text.append(",\"clientTime\":").append(clientTime);
      // 签名
      String sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
      sign = CommonSecretor.encode369(sign);
      sign = CommonSecretor.encode369(sign + clientTime);
      text.append(",\"sign\":\"").append(sign).append("\"");

      text.append(",\"questionIds\":[\"").append(questionId).append("\"]");
      text.append("}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      // The non-200 case is handled first and returns early, so the code below runs only for a 200
      // reply.
      if (HttpStatus.SC_OK != statusCode) {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.error("369服务响应异常:" + statusCode);
        return false;
      }
      internetAble = true;
      stream = response.getEntity().getContent();
      reader = new InputStreamReader(stream, "utf-8");
      char[] chars = new char[32];
      int readed = reader.read(chars);
      while (readed != -1) {
        responseText.append(chars, 0, readed);
        readed = reader.read(chars);
      }
      reader.close();
      reader = null;
      stream.close();
      stream = null;
      request.releaseConnection();
      request = null;
      response.close();
      response = null;
      if (isDebugable) {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("请求地址:").append(url);
        logMsg.append("\n\r请求参数:").append(text);
        logMsg.append("\n\r响应内容如下：\n\r").append(responseText);
        ExamLogger.DEBUG.debug(logMsg.toString());
      }
      reader = new StringReader(responseText.toString());
      @SuppressWarnings("unchecked")
      HashMap<String, Object> rep = (HashMap<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
      Map<String, Object> error = (Map<String, Object>) rep.get("error");
      if (error != null) {

        ExamLogger.DEBUG.error("同步369试题(删除)响应错误码:" + error.toString());
        return false;
      }
      Map<String, Object> result = (Map<String, Object>) rep.get("result");

      // A missing result gives false; otherwise the Boolean state is unboxed and returned.
      return result == null ? false : (Boolean) result.get("state");
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("同步369试题(删除)网络不通异常" + questionId, e);
      throw new NoInternetException(e);

    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("同步369试题(删除)发生通讯异常" + questionId, e);
      return false;

    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
  }

  /**
   * Maps a local difficulty code to the service's letter: a code NONE_DIFF accepts gives "l", one
   * MID_DIFF accepts gives "m", and every other code gives "h", including values that neither
   * recognises.
   */
  private String getDifficuty(int difficuty) {
    if (Difficulty.NONE_DIFF.isDifficulty(difficuty)) {
      return "l";
    } else if (Difficulty.MID_DIFF.isDifficulty(difficuty)) {
      return "m";
    } else {
      return "h";
    }
  }

  /**
   * 创建子问题
   */
  private StringBuilder buildChildQ(Question question, DesEncrypter decryptor) {
    // Builds one child object for saveQuestion's childQuestions array. The title and each option
    // text are decrypted with the caller's DesEncrypter and escaped before insertion.
    StringBuilder ret = new StringBuilder(124);
    ret.append("{");
    ret.append("\"content\":\"");
    ret.append(GsonFacade.escapeText(decryptor.decrypt(question.getQuestionTitle()), false)).append("\"");
    ret.append(",\"contentType\":\"t\"");
    if (question instanceof MultiSelectQuestion) {
      ret.append(",\"contentType\":\"m\"");
    } else if (question instanceof FillQuestion) {
      ret.append(",\"contentType\":\"f\"");
    } else {
      // Child types other than multi-select and fill give null. saveQuestion then returns null
      // without posting anything.
      return null;
    }
    List<SelectOption> options = question.getOptions();
    if (null != options && options.size() > 0) {
      int oCnt = options.size();
      ret.append(",\"optionSet\":[");
      // Fill options collapse into one quoted string: each text is followed by a comma, and every
      // third by a semicolon instead. Six options a..f give "a,b,c;d,e,f;", two give "a,b,", and a
      // single option gets no separator at all.
      if (question instanceof FillQuestion) {
        ret.append("\"");
        for (int j = 0; j < oCnt; j++) {
          SelectOption option = options.get(j);
          ret.append(GsonFacade.escapeText(decryptor.decrypt(option.getOptionContent()), false));
          if (oCnt > 1) {
            if ((j + 1) % 3 == 0) {
              ret.append(";");
            } else {
              ret.append(",");
            }
          }
        }
        ret.append("\"");
      } else {
        // Other children get one object per option, with its letter, the decrypted content and
        // isAnswer written as "y" or "n", separated by commas.
        for (int j = 0; j < oCnt; j++) {
          SelectOption option = options.get(j);
          if (j > 0) {
            ret.append(",");
          }
          ret.append("{");
          ret.append("\"letter\":\"").append(option.getOptionLetter()).append("\"");
          ret.append(",\"content\":\"");
          ret.append(GsonFacade.escapeText(decryptor.decrypt(option.getOptionContent()), false)).append("\"");
          ret.append(",\"isAnswer\":\"").append(option.getIsAnswer() ? "y" : "n").append("\"");
          ret.append("}");
        }
      }
      ret.append("]");
    }
    ret.append("}");
    return ret;

  }

  /**
   * Uploads a local question and returns the service's questionId, or null. Title, analysis and
   * option texts are decrypted with a new DesEncrypter and escaped before insertion. The
   * question's class picks parentType and questionType, and an unsupported class returns null
   * before any connection is made. Network loss throws NoInternetException; other failures are
   * logged and give null.
   */
  @Override
  public String saveQuestion(Question question) {
    String uri = uriMap.get("question.save");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置保存试题接口");
      return null;
    }
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder responseText = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    InputStream stream = null;
    StringBuilder text = new StringBuilder(512);

    try {
      request = new HttpPost(url);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":{");
      text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"");
      // 授权编号
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append(",\"licenseId\":\"").append(licenseId).append("\"");
      // 客户端系统时间
      long clientTime = System.currentTimeMillis();
      text.append(",\"clientTime\":").append(clientTime);
      // 签名
      String sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
      sign = CommonSecretor.encode369(sign);
      sign = CommonSecretor.encode369(sign + clientTime);
      text.append(",\"sign\":\"").append(sign).append("\"");

      // subjectId is written without quotes, as a JSON number.
      text.append(",\"subjectId\":").append(question.getSubjectId());
      text.append(",\"contentType\":\"t\"");

      DesEncrypter decryptor = new DesEncrypter();
      text.append(",\"content\":\"");
      text.append(GsonFacade.escapeText(decryptor.decrypt(question.getQuestionTitle()), false)).append("\"");
      text.append(",\"analysis\":\"");
      text.append(GsonFacade.escapeText(decryptor.decrypt(question.getQuestionDesc()), false)).append("\"");
      text.append(",\"difficultyType\":\"").append(this.getDifficuty(question.getDifficulty())).append("\"");
      // sourceQuestionId is sent only when refNo differs from the question id written as a string.
      // For example, questionId 15 with refNo "15" omits it, while refNo "8" sends "8".
      if (!question.getRefNo().equals(String.valueOf(question.getQuestionId()))) {
        text.append(",\"sourceQuestionId\":\"").append(question.getRefNo()).append("\"");
      }
      SysUserAcc369VO temp = null;
      if (temp != null) {
        text.append(",\"createUserId\":").append(temp.getAccId());
      }
      text.append(",\"knowPoint\":\"").append(question.getSectionName()).append("\"");
      // Top-level options use the object form, with letter, decrypted content and isAnswer
      // "y"/"n", whatever the question type. An empty or null option list omits optionSet.
      List<SelectOption> options = question.getOptions();
      if (null != options && options.size() > 0) {
        int oCnt = options.size();
        text.append(",\"optionSet\":[");
        for (int j = 0; j < oCnt; j++) {
          SelectOption option = options.get(j);
          if (j > 0) {
            text.append(",");
          }
          text.append("{");
          text.append("\"letter\":\"").append(option.getOptionLetter()).append("\"");
          text.append(",\"content\":\"");
          text.append(GsonFacade.escapeText(decryptor.decrypt(option.getOptionContent()), false)).append("\"");
          text.append(",\"isAnswer\":\"").append(option.getIsAnswer() ? "y" : "n").append("\"");
          text.append("}");
        }
        text.append("]");
      }
      // Analysis questions carry their sub-questions as childQuestions built by buildChildQ. They
      // use parentType "f" and questionType "c" for CaseAnalysisQuestion or "e" for
      // CalcAnalysisQuestion. One unsupported child aborts the whole save with null.
      if (question instanceof AnalysisQuestion) {
        List<Question> childs = ((AnalysisQuestion) question).getSubQuestions();
        if (null != childs && childs.size() > 0) {
          int cCnt = childs.size();
          text.append(",\"childQuestions\":[");
          for (int i = 0; i < cCnt; i++) {
            Question childQ = childs.get(i);
            if (i > 0) {
              text.append(",");
            }
            StringBuilder childT = buildChildQ(childQ, decryptor);
            if (childT == null) {
              return null;
            } else {
              text.append(childT);
            }

          }
          text.append("]");
        }
        text.append(",\"parentType\":\"f\"");
        if (question instanceof CaseAnalysisQuestion) {
          text.append(",\"questionType\":\"c\"");
        } else if (question instanceof CalcAnalysisQuestion) {
          text.append(",\"questionType\":\"e\"");
        } else {
          return null;
        }
      } else {
        // Other questions use parentType "o" and questionType "s", "m" or "j" for
        // SingleSelectQuestion, MultiSelectQuestion and JudgeSelectQuestion respectively.
        text.append(",\"parentType\":\"o\"");
        if (question instanceof SingleSelectQuestion) {
          text.append(",\"questionType\":\"s\"");
        } else if (question instanceof MultiSelectQuestion) {
          text.append(",\"questionType\":\"m\"");
        } else if (question instanceof JudgeSelectQuestion) {
          text.append(",\"questionType\":\"j\"");
        } else {
          return null;
        }
      }
      text.append("}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      // A non-200 reply is written at debug level, with the full request body and the status code,
      // before null is returned.
      if (HttpStatus.SC_OK != statusCode) {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        StringBuilder msg = new StringBuilder();
        msg.append("369服务响应异常\n\r请求地址:").append(url);
        msg.append("\n\r请求参数:").append(text);
        msg.append("\n\r错误码:").append(statusCode);
        ExamLogger.DEBUG.debug(msg.toString());
        return null;
      }
      internetAble = true;
      stream = response.getEntity().getContent();
      reader = new InputStreamReader(stream, "utf-8");
      char[] chars = new char[32];
      int readed = reader.read(chars);
      while (readed != -1) {
        responseText.append(chars, 0, readed);
        readed = reader.read(chars);
      }
      reader.close();
      reader = null;
      stream.close();
      stream = null;
      request.releaseConnection();
      request = null;
      response.close();
      response = null;
      if (isDebugable) {
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("请求地址:").append(url);
        logMsg.append("\n\r请求参数:").append(text);
        logMsg.append("\n\r响应内容如下：\n\r").append(responseText);
        ExamLogger.DEBUG.debug(logMsg.toString());
      }
      reader = new StringReader(responseText.toString());
      @SuppressWarnings("unchecked")
      HashMap<String, Object> rep = (HashMap<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
      Map<String, Object> error = (Map<String, Object>) rep.get("error");
      if (error != null) {

        ExamLogger.DEBUG.error("同步369试题(保存)响应错误码:" + error.toString());
        return null;
      }
      Map<String, Object> result = (Map<String, Object>) rep.get("result");

      // A reply with no result gives null; otherwise the questionId string inside it is returned.
      return result == null ? null : (String) result.get("questionId");
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("同步369试题(保存)网络不通异常", e);
      throw new NoInternetException(e);

    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("同步369试题(保存)发生通讯异常", e);
      return null;

    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
  }

  private StringBuilder getJsonText(StudentAnswerQuestVO answer) {
    ExamQuestion question = null;
    StringBuilder text = new StringBuilder(64);
    text.append("{");
    text.append("\"questionId\":\"").append(question.getRefNo()).append("\"");
    text.append(",\"answerDuration\":").append(1000 + RandomUtils.nextInt(1000));
    List<StudentAnswerVO> answers = answer.getAnswers();
    if (null != answers && answers.size() > 0) {
      StudentAnswerVO temp = answers.get(0);
      text.append(",\"answerSet\":\"");
      String letter = temp.getLetter();
      if (letter.length() > 0) {
        if (question instanceof ExamFillQuestion) {
          String[] values = letter.split(";");
          int cnt = values.length;
          if (cnt == 1) {
            text.append(letter);
          } else {
            for (int i = 0; i < cnt; i++) {
              String[] ltext = values[i].split(",");
              int lCnt = ltext.length;
              if (lCnt > 0) {
                text.append(ltext[0]);
              }
              text.append(",");
              if (lCnt > 1) {
                String subName = this.getAccSubjectName(ltext[1]);
                text.append(subName == null ? ltext[1] : subName);
              }
              text.append(",");
              if (lCnt > 2) {
                text.append(ltext[2]);
              }
              text.append(";");
            }
          }
        } else if (question instanceof ExamMultiSQuestion) {
          if (letter.length() > 1) {
            char[] lets = temp.getLetter().toCharArray();
            int cnt1 = lets.length;
            for (int i = 0; i < cnt1; i++) {
              if (i > 0) {
                text.append(",");
              }
              text.append(lets[i]);
            }
          } else {
            text.append(letter);
          }
        } else {
          text.append(letter);
        }
      }
      text.append("\"");
    }
    text.append(",\"grade\":").append(answer.getGrade());
    text.append("}");

    return text;
  }

  /**
   * Sends the current license code and registered MAC to the service for validation. It returns
   * silently, with no callback message, when the license info, its code, the registration info or
   * its MAC is missing. callback may be null; when present it moves through 20, 30, 40 and 50
   * percent before the final message.
   */
  @Override
  public void syncLicenseInfo(TaskCallback callback) {

    LicenseInfo licenseInfo = this.licenseMng.getLicenseInfo();
    if (licenseInfo == null) {
      return;
    }
    if (licenseInfo.getLicenseCode() == null) {
      return;
    }

    RegistInfo registInfo = licenseInfo.getRegistInfo();
    if (registInfo == null) {
      return;
    }
    if (registInfo.getMac() == null) {
      return;
    }
    String uriName = "license.get";
    String uri = uriMap.get(uriName);
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置获取License授权接口" + uriName);
      return;
    }
    String url = this.getAccUrl();
    Reader reader = null;
    StringBuilder results = new StringBuilder();
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    HttpPost request = null;
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    CloseableHttpResponse response = null;
    if (callback != null) {
      callback.setPersent(20);
      callback.setMessage("正在同步License授权信息");
    }
    try {
      request = new HttpPost(url);
      StringBuilder text = new StringBuilder(128);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      // 注册信息
      text.append(",\"params\":");
      text.append("{\"licenseId\":\"").append(licenseInfo.getLicenseCode());
      text.append("\",\"mac\":\"").append(registInfo.getMac());
      // 签名信息
      long currentTime = System.currentTimeMillis();
      text.append("\",\"clientTime\":").append(currentTime);
      String msg = CommonSecretor.encode369(licenseInfo.getLicenseCode() + registInfo.getMac());
      msg = CommonSecretor.encode369(msg + currentTime);
      text.append(",\"sign\":\"").append(msg).append("\"");
      // 默认配置
      text.append(",\"clientVersion\":\"").append(this.examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(this.channel).append("\"}");
      text.append("}");

      // 构建请求数据
      StringEntity entity = new StringEntity(text.toString(), this.charset);
      entity.setContentType("application/json");
      request.setEntity(entity);
      if (callback != null) {
        callback.setPersent(30);
        callback.setMessage("正在创建与369服务连接");
      }
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      if (callback != null) {
        callback.setPersent(40);
        callback.setMessage("成功创建与369服务连接");
      }
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        results = new StringBuilder();
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        stream.close();
        // Here the request and response are closed but not nulled, so the finally block releases
        // and closes them a second time; both helpers tolerate the repeat.
        request.releaseConnection();
        response.close();
        if (callback != null) {
          callback.setPersent(50);
          callback.setMessage("正在校验License授权数据");
        }
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> json = (Map<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
        reader.close();
        reader = null;
        Map<String, Object> error = (Map<String, Object>) json.get("error");
        if (error == null) {
          // The result is turned into text with String.valueOf, and "0" means success. Other
          // values are shown to the user and logged: values starting with "0" or "msg:" get the
          // failure prefix, and all others are shown as they are. For example, "abc" appears
          // alone, and a missing result appears as "null".
          String statCode = String.valueOf(json.get("result"));
          if ("0".equals(statCode)) {
            if (callback != null) {
              callback.setMessage("成功同步License授权信息");
              callback.setSuccess(true);
            }

          } else {
            ExamLogger.DEBUG.error("License授权验证失败ErrCode:" + statCode);
            if (statCode.startsWith("0")) {
              if (callback != null) {
                callback.setMessage("License授权验证失败ErrCode:" + statCode);
              }
            } else if (statCode.startsWith("msg:")) {
              if (callback != null) {
                callback.setMessage("License授权验证失败ErrCode:" + statCode);
              }
            } else {
              if (callback != null) {
                callback.setMessage(statCode);
              }
            }
          }
        } else {
          // An error reply shows the service's reason text to the user and logs the whole reply.
          if (callback != null) {
            callback.setMessage((String) error.get("reason"));
          }
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("同步License授权时369响应错误信息:").append(results);
          ExamLogger.DEBUG.error(logMsg.toString());

        }
      } else {
        if (callback != null) {
          callback.setMessage("369服务响应状态码：" + statusCode);
        }
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        response.close();
      }

    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("369服务网络不通异常\n\r" + url + "\n\rstatusCode=" + statusCode + "\n\r" + results.toString(),
          e);
      if (callback != null) {
        callback.setMessage("与369服务网络不通");
      }
    } catch (Throwable e) {
      // 未知的异常
      if (callback != null) {
        callback.setMessage("同步License授权信息发生系统错误");
      }
      ExamLogger.DEBUG
          .error("同步License授权信息发生异常\n\r" + url + "\n\rstatusCode=" + statusCode + "\n\r" + results.toString(), e);
    } finally {
      this.close(reader);
      this.close(request);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }

  }

  @Override
  public boolean uploadAnswerPaper(ExamSettingVO vo, ConsoleInfoVO consoleInfo) {

    return false;
  }

  @Override
  public void applyLicense(LicenseApplyVO vo, TaskCallback tcb) {
  }

  /**
   * Creates exercises on the service for an exam setting. It returns null when the "exam.create"
   * method is not configured or no setting exists for settingId. It also returns null on network
   * loss, which clears internetAble, and on other failures, which are logged.
   */
  @Override
  public String createExam(int settingId, List<Long> studentIds, long paperId) {
    String uriName = "exam.create";
    String uri = uriMap.get(uriName);
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置创建369练习接口");
      return null;
    }
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder responseText = new StringBuilder();
    HttpPost request = null;
    CloseableHttpResponse response = null;
    String url = getAccUrl();
    InputStream stream = null;
    StringBuilder text = new StringBuilder();
    // The setting lookup runs before the try block, so an exception there propagates to the caller
    // instead of being logged.
    ExamSettingVO examSetting = this.examSettingSvr.get(settingId);
    if (examSetting == null) {
      return null;
    }
    examSetting.getCreatorId();
    SysUserAcc369VO createUser = null;
    if (createUser == null) {
      return "";
    }
    long accCreator = createUser.getAccId();
    String subIds = examSetting.getSubjectIds();
    subIds = subIds.substring(0, subIds.length() - 1);
    String[] subjectIdArray = subIds.split(";");
    // 如果直接已经指定考卷，即生成直接考试
    ExamPaper paper = null;
    try {
      if (paperId > 0) {
        paper = paperService.get(paperId);
        if (paper == null) {
          return "";
        }
      } else if (examSetting.getEndDate().getTime() < System.currentTimeMillis()) {
        return "";
      }
      StringBuilder msg = new StringBuilder();
      request = new HttpPost(url);
      // 提取考卷的模板
      List<PaperSettingVO> temp = examSettingSvr.findPaperSettings(settingId);
      HashMap<Long, PaperSettingVO> settings = new HashMap<Long, PaperSettingVO>(3);
      if (temp != null && temp.size() > 0) {
        int pCnt = temp.size();
        for (int j = 0; j < pCnt; j++) {
          PaperSettingVO item = temp.get(j);
          settings.put(item.getSubjectId(), item);
        }
      }
      HashMap<String, List<Student>> students = new HashMap<String, List<Student>>();
      if (studentIds == null || studentIds.size() == 0) {
        List<Student> tempStus = this.examSettingSvr.findSettingStudents(settingId);
        for (int i = 0; i < tempStus.size(); i++) {
          Student one = tempStus.get(i);
          StudentAcc369VO temp1 = null;
          if (temp1 == null) {
            continue;
          }
          one.setStudentId(temp1.getAccId());
          List<Student> temp2 = students.get(one.getRoomNo());
          if (temp2 == null) {
            temp2 = new ArrayList<Student>();
            students.put(one.getRoomNo(), temp2);
          }
          temp2.add(one);
        }
      } else {
        for (int i = 0; i < studentIds.size(); i++) {
          long id = studentIds.get(i);
          StudentAcc369VO temp1 = null;
          if (temp1 == null) {
            continue;
          }
          Student tempStu = studentSvr.getStudent(id);
          if (tempStu == null) {
            continue;
          } else {
            tempStu.setStudentId(temp1.getAccId());
            List<Student> temp2 = students.get(tempStu.getRoomNo());
            if (temp2 == null) {
              temp2 = new ArrayList<Student>();
              students.put(tempStu.getRoomNo(), temp2);
            }
            temp2.add(tempStu);
          }
        }
      }
      if (students.isEmpty()) {
        return "";
      }
      // 开始创建练习
      for (int i = 0; i < subjectIdArray.length; i++) {
        long subjectId = Long.valueOf(subjectIdArray[i]);
        PaperSettingVO ps = settings.get(subjectId);
        // 提取考卷，再创建练习
        if (paper == null) {
          if (ps == null) {
            paper = this.paperExtractor.extract(subjectId);
          } else {
            paper = this.paperExtractor.extract(null, ps);
          }
          if (paper == null) {
            continue;
          }
        } else if (paper.getSubjectId() != subjectId) {
          continue;
        }
        text = new StringBuilder(128);

        text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
        text.append(",\"method\":\"").append(uri).append("\"");
        text.append(",\"params\":{");
        text.append("\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
        text.append(",\"channel\":\"").append(channel).append("\"");
        // 授权编号
        String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
        text.append(",\"licenseId\":\"").append(licenseId).append("\"");
        // 客户端系统时间
        long clientTime = System.currentTimeMillis();
        text.append(",\"clientTime\":").append(clientTime);
        // 签名
        String sign = licenseId + licenseMng.getLicenseInfo().getRegistInfo().getMac();
        sign = CommonSecretor.encode369(sign);
        sign = CommonSecretor.encode369(sign + clientTime);
        text.append(",\"sign\":\"").append(sign).append("\"");

        text.append(",\"jobName\":\"").append(GsonFacade.escapeText(examSetting.getName(), false));
        if (subjectIdArray.length > 1) {
          text.append("(").append(paper.getSubjectName()).append(")");
        }
        text.append("\"");
        text.append(",\"subjectId\":").append(paper.getSubjectId());
        text.append(",\"createUserId\":").append(accCreator);
        text.append(",\"useFor\":\"h\"");// 统一指定为作业
        if (examSetting.getCheckLimit() == null) {
          text.append(",\"publishAnswerTime\":0");
        } else {
          text.append(",\"publishAnswerTime\":").append(examSetting.getCheckLimit().getTime());
        }
        text.append(",\"startTime\":").append(examSetting.getBeginDate().getTime());
        text.append(",\"endTime\":").append(examSetting.getEndDate().getTime());
        text.append(",\"difficultyFactor\":0.5");
        text.append(",\"limitTime\":0");

        // 提取学生的信息
        StringBuilder stuText = this.getStudentJson(students);
        text.append(",\"targets\":").append(stuText);
        // 提取试卷的信息
        StringBuilder paperText = this.getPaperJson(paper);
        if (paperText.length() != 2) {
          text.append(",\"paperQuestions\":").append(paperText);
          text.append("}");
          text.append("}");
          // 构建请求数据
          StringEntity entity = new StringEntity(text.toString(), this.charset);
          entity.setContentType("application/json");
          request.setEntity(entity);
          response = httpClient.execute(request);
          statusCode = response.getStatusLine().getStatusCode();
          // 开始处理数据
          if (HttpStatus.SC_OK == statusCode) {
            this.internetAble = true;
            stream = response.getEntity().getContent();
            reader = new InputStreamReader(stream, "utf-8");
            responseText = new StringBuilder(128);
            char[] chars = new char[32];
            int readed = reader.read(chars);
            while (readed != -1) {
              responseText.append(chars, 0, readed);
              readed = reader.read(chars);
            }
            reader.close();
            reader = null;
            stream.close();
            stream = null;
            response.close();
            response = null;
            if (isDebugable) {
              StringBuilder logMsg = new StringBuilder();
              logMsg.append("请求地址:").append(url);
              logMsg.append("\n\r请求参数:").append(text);
              logMsg.append("\n\r响应内容如下：\n\r").append(responseText);
              ExamLogger.DEBUG.debug(logMsg.toString());
            }
            reader = new StringReader(responseText.toString());
            @SuppressWarnings("unchecked")
            Map<String, Object> rep = (Map<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
            Map<String, Object> err = (Map<String, Object>) rep.get("error");
            Map<String, Object> result;
            if (err == null) {
              result = (Map<String, Object>) rep.get("result");
              @SuppressWarnings("unchecked")
              List<Map<String, String>> data = (List<Map<String, String>>) result.get("list");
              if (data != null && data.size() > 0) {
                for (int j = 0; j < data.size(); j++) {
                  Map<String, String> temp1 = data.get(j);
                  String jobId = temp1.get("jobId");
                  if (msg.length() > 0) {
                    msg.append(";");
                  }
                  msg.append(jobId);
                }
              }
            } else {
              StringBuilder logMsg = new StringBuilder();
              logMsg.append("请求地址:").append(url);
              logMsg.append("\n\r请求参数:").append(text);
              logMsg.append("\n\r响应内容如下：\n\r").append(responseText);
              logMsg.append("创建369服务练习信息响应错误：").append(err.toString());
              ExamLogger.DEBUG.error(logMsg.toString());
            }
          } else {
            EntityUtils.consumeQuietly(response.getEntity());
            response.close();
            response = null;
            StringBuilder logMsg = new StringBuilder();
            logMsg.append("请求地址:").append(url);
            logMsg.append("\n\r请求参数:").append(text);
            logMsg.append("\n\r响应内容如下：\n\r").append(responseText);
            logMsg.append("创建369服务练习信息响应异常状态码：").append(statusCode);
            ExamLogger.DEBUG.error(logMsg.toString());
          }
          // 单次创建练习直接跳出
          if (paperId > 0) {
            break;
          } else {
            paper = null;
          }
        }
      }

      return msg.toString();
    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("创建369服务练习信息网络不通异常", e);
      return null;
    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("创建369服务练习信息发生通讯异常", e);
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return null;
  }

  private StringBuilder getPaperJson(ExamPaper paper) {
    StringBuilder text = new StringBuilder();
    text.append("[");
    List<AccExamQuestionVO> tempQ = null;
    for (int j = 0; j < tempQ.size(); j++) {
      AccExamQuestionVO template = tempQ.get(j);
      if (template.getAccId() == null) {
        continue;
      }
      if (text.length() > 1) {
        text.append(",");
      }
      text.append("{");
      text.append("\"questionId\":\"").append(template.getAccId()).append("\"");
      text.append(",\"questionType\":\"").append(template.getQuestionType()).append("\"");
      text.append(",\"questionNo\":").append(j + 1);
      text.append(",\"score\":").append(template.getScore());
      text.append("}");
    }
    text.append("]");
    return text;
  }

  /**
   * Builds a targets array with one object per map entry. className comes from the entry's first
   * student and is escaped, and studentUserIds lists each student's id as a bare number. For
   * {"A":[id 5, id 7]} the result is [{"className":"A","studentUserIds":[5,7]}]. Entries appear in
   * HashMap order, and an empty map gives [].
   */
  private StringBuilder getStudentJson(HashMap<String, List<Student>> students) {
    StringBuilder text = new StringBuilder();
    text.append("[");
    for (List<Student> temp2 : students.values()) {
      if (text.length() > 1) {
        text.append(",");
      }
      Student tem = temp2.get(0);
      text.append("{");
      text.append("\"className\":\"").append(GsonFacade.escapeText(tem.getRoomNo(), false)).append("\"");
      text.append(",\"studentUserIds\":[");
      for (int j = 0; j < temp2.size(); j++) {
        Student tem1 = temp2.get(j);
        if (j > 0) {
          text.append(",");
        }
        text.append(tem1.getStudentId());
      }
      text.append("]");
      text.append("}");
    }

    text.append("]");
    return text;

  }

  /**
   * Removes students from a class on the service. key is inserted raw inside studentUserIds:[...],
   * so it must already be a comma-separated list of ids; "3,9" becomes [3,9]. A null or empty key
   * returns true without any request. className is escaped and sent only when not null. Returns
   * true only for a result with state true; every failure, network loss included, returns false
   * rather than throwing.
   */
  @Override
  public boolean unjoinClass(String key, String className) {
    if (key == null || key.length() == 0) {
      return true;
    }
    String uri = uriMap.get("student.unjoinclass");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置解除学生班级绑定接口");
      return false;
    }
    String url = this.getAccUrl();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    CloseableHttpResponse response = null;
    try {
      StringBuilder text = new StringBuilder(256);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":");
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append("{\"licenseId\":\"").append(licenseId);
      long clientTime = System.currentTimeMillis();
      text.append("\",\"clientTime\":").append(clientTime);
      String encodeText = licenseMng.getLicenseInfo().getRegistInfo().getMac();
      encodeText = licenseId + encodeText;
      encodeText = CommonSecretor.encode369(encodeText) + clientTime;
      encodeText = CommonSecretor.encode369(encodeText);
      text.append(",\"sign\":\"").append(encodeText).append("\"");
      // Leaving className null omits the field from the params.
      if (className != null) {
        text.append(",\"className\":\"").append(GsonFacade.escapeText(className, false)).append("\"");
      }
      text.append(",\"studentUserIds\":[").append(key).append("]");
      text.append(",\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request = new HttpPost(url);
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        stream.close();
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> json = (Map<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) json.get("result");
        // A missing result or a false state both fall to the logged failure branch and return
        // false.
        if (info != null && (Boolean) info.get("state")) {
          return true;
        } else {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("解除学生班级关系369处理失败!\n\r请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        return false;
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.debug("解除学生班级关系369服务响应异常:" + statusCode);
        return false;
      }

    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("解除学生班级绑定网络不通异常", e);
      return false;
    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("解除学生班级绑定发生通讯异常", e);
    } finally {
      // The reader is closed here and again by close(reader) just below; the second close is
      // harmless.
      if (reader != null) {
        try {
          reader.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
    return false;
  }

  /**
   * Looks up the local student for sVo's id before any network work; the lookup runs inside the
   * try block, so its failures are logged and give false.
   */
  @Override
  public boolean saveStudent(SyncStuVO sVo) {
    String uri = uriMap.get("student.save");
    if (uri == null || uri.length() == 0) {
      ExamLogger.DEBUG.error("系统未配置保存学生信息绑定接口");
      return false;
    }
    String url = this.getAccUrl();
    Reader reader = null;
    int statusCode = 0;
    boolean isDebugable = ExamLogger.DEBUG.isDebugEnabled();
    StringBuilder results = new StringBuilder();
    HttpPost request = null;
    CloseableHttpClient httpClient = httpClientTpl.getHttpClient();
    CloseableHttpResponse response = null;

    try {
      Student student = this.studentSvr.getStudent(sVo.getStudentId());
      // A student id with no local record returns true, the same value a saved student produces,
      // and no request is made.
      if (student == null) {
        return true;
      }
      StudentAcc369VO temp = null;
      if (temp == null) {
        return true;
      }
      StringBuilder text = new StringBuilder(256);
      text.append("{\"id\":\"001\",\"jsonrpc\":\"2.0\"");
      text.append(",\"method\":\"").append(uri).append("\"");
      text.append(",\"params\":");
      String licenseId = licenseMng.getLicenseInfo().getLicenseCode();
      text.append("{\"licenseId\":\"").append(licenseId);
      long clientTime = System.currentTimeMillis();
      text.append("\",\"clientTime\":").append(clientTime);
      String encodeText = licenseMng.getLicenseInfo().getRegistInfo().getMac();
      encodeText = licenseId + encodeText;
      encodeText = CommonSecretor.encode369(encodeText) + clientTime;
      encodeText = CommonSecretor.encode369(encodeText);
      text.append(",\"sign\":\"").append(encodeText).append("\"");
      text.append(",\"className\":\"").append(GsonFacade.escapeText(student.getRoomNo(), false)).append("\"");
      text.append(",\"studentUserId\":\"").append(temp.getAccId()).append("\"");
      text.append(",\"studentName\":\"").append(GsonFacade.escapeText(student.getStudentName(), false)).append("\"");
      text.append(",\"studentNo\":\"").append(GsonFacade.escapeText(student.getExamCertId(), false)).append("\"");
      text.append(",\"clientVersion\":\"").append(examEngine.getVersion()).append("\"");
      text.append(",\"channel\":\"").append(channel).append("\"}");
      text.append("}");
      StringEntity entity = new StringEntity(text.toString(), charset);
      entity.setContentType("application/json");
      request = new HttpPost(url);
      request.setEntity(entity);
      response = httpClient.execute(request);
      statusCode = response.getStatusLine().getStatusCode();
      if (HttpStatus.SC_OK == statusCode) {
        internetAble = true;
        InputStream stream = response.getEntity().getContent();
        reader = new InputStreamReader(stream, "utf-8");
        char[] chars = new char[32];
        int readed = reader.read(chars);
        while (readed != -1) {
          results.append(chars, 0, readed);
          readed = reader.read(chars);
        }
        reader.close();
        stream.close();
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        if (isDebugable) {
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        // 取出返回的错误代码
        reader = new StringReader(results.toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> json = (Map<String, Object>) GsonFacade.fromJson(reader, HashMap.class);
        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) json.get("result");
        if (info != null && (Boolean) info.get("state")) {
          return true;
        } else {
          Map<String, Object> err = (Map<String, Object>) json.get("error");
          if (err != null && "2424".equals(err.get("code"))) {
            return true;
          }
          StringBuilder logMsg = new StringBuilder();
          logMsg.append("保存学生信息!处理失败!\n\r请求地址:").append(url);
          logMsg.append("\n\r请求参数:").append(text);
          logMsg.append("\n\r响应内容如下：\n\r").append(results);
          ExamLogger.DEBUG.debug(logMsg.toString());
        }
        return false;
      } else {
        EntityUtils.consumeQuietly(response.getEntity());
        request.releaseConnection();
        request = null;
        response.close();
        response = null;
        ExamLogger.DEBUG.debug("保存学生信息369服务响应异常:" + statusCode);
        return false;
      }

    } catch (SocketException e) {
      this.internetAble = false;
      ExamLogger.DEBUG.error("保存学生信息网络不通异常", e);
      return false;
    } catch (Throwable e) {
      // 未知的异常
      ExamLogger.DEBUG.error("保存学生信息发生通讯异常", e);
      return false;
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Throwable e) {
        }
      }
      this.close(request);
      this.close(reader);
      this.closeCloseable(response);
      this.closeCloseable(httpClient);
    }
  }
}
