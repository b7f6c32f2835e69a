/*
 * Spring service that manages user accounts on top of the user and role repositories. Passwords
 * are stored in the form DesEncrypter produces, and login or password checks encrypt the supplied
 * plain text and compare it with the stored value. Listings build an " and ..." condition string,
 * or a Hibernate Criteria for paging, and split users by userPosition: inner listings accept
 * positions 1, 3 or null, and outer listings accept position 2. Role levels rank users, with the
 * lowest level among a user's roles taken as that user's rank. Listings then keep only users whose
 * rank is greater than the caller's minLevel.
 */
package com.taldalor.eams.sys.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.sys.action.cond.UserCond;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.model.location.RoleRepository;
import com.taldalor.eams.sys.model.location.UserRepository;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.exam.Updater;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImp implements UserService {
	
	@Autowired
	private UserRepository userRepository;
	
	@Autowired
	private RoleRepository roleRepository;

	@Override
	public void addUser(User user) {
		// The incoming password must be plain text. It is replaced in place by its encrypted form,
		// so the caller's object holds only the encrypted value afterwards.
		DesEncrypter desencrypter = new DesEncrypter();
		String pwdString = desencrypter.encrypt(user.getPassword());
		user.setPassword(pwdString);
		userRepository.addUser(user);
	}

	@Override
	public void addUser(User user, User curUser, String paging, String conditionString) {
		// Same steps as the single-argument addUser.
		DesEncrypter desencrypter = new DesEncrypter();
		String pwdString = desencrypter.encrypt(user.getPassword());
		user.setPassword(pwdString);
		userRepository.addUser(user);
	}

	@Override
	public User findUserById(long userId) {
		// Passing false leaves roles and their menus untouched.
		return findUserById(userId, false);
	}

	@Override
	public User findUserById(long userId, boolean isLeftJoin) {
		User user = userRepository.findUserById(userId);
		// Role menus are touched only when a user was found and the caller asked for them, so a
		// missing id returns null without extra work.
		if (user != null && isLeftJoin) this.loadLazy(user);
		return user;
	}

	@Override
	public User findUserByLoginId(String loginId) {
		return findUserByLoginId(loginId, false);
	}

	@Override
	public User findUserByLoginId(String loginId, boolean isLeftJoin) {
		User user = userRepository.findUserByLoginId(loginId);
		if (user != null && isLeftJoin) 
			this.loadLazy(user);
		return user;
	}

	@Override
	public boolean userLogin(User user) { 
		// Login succeeds only when the loginId exists and the encrypted form of the supplied
		// password equals the stored value. Otherwise the result is false.
		User userT = userRepository.findUserByLoginId(user.getLoginId());
		if (userT == null) return false;
		
		DesEncrypter desencrypter = new DesEncrypter();
		if (!userT.getPassword().equals(desencrypter.encrypt(user.getPassword())))
			return false;
		
		// On success the last-login IP and date are set on the loaded entity, and nothing here
		// calls the repository to save it.
		userT.setLastLoginIp(user.getLastLoginIp());
		userT.setLastLoginDate(new Date());
		
		return true;
	}
	
	private void loadLazy(User user) {
		List<Role> roles = user.getRoles();
		
		for (Role role : roles) {
			// The iterator result is discarded. The call only walks into each role's menu
			// collection so that it gets loaded.
			role.getMenus().iterator();
		}		
	}

	@Override
	public boolean validatePWD(User user) {
		// Only userId and password are read from the argument, and the password must be plain
		// text.
		User user1 = this.findUserById(user.getUserId());
		
		DesEncrypter desencrypter = new DesEncrypter();
		String pwdString = desencrypter.encrypt(user.getPassword());
		
		if (!pwdString.equals(user1.getPassword()))
			return false;
		
		return true;
	}

	@Override
	public List<User> findAll(User user) {
		// With a null user the condition stays empty, and the repository receives no filter at
		// all.
		String condition = "";
		if(user != null){
			//判断用户状态
			if(!StringUtil.isNullOrBlank(user.getUserState())){
				// Each non-blank field adds one clause, for example state "Active" plus loginId
				// "ad" gives an equality on userState and a like on "%ad%".
				condition += " and userState = "+DbUtil.fieldValue(user.getUserState());
			}
			//判断登录Id
			if(!StringUtil.isNullOrBlank(user.getLoginId())){
				condition += " and loginId like "+DbUtil.fieldValue("%"+user.getLoginId()+"%");
			}
			//判断用户姓名
			if(!StringUtil.isNullOrBlank(user.getUserName())){
				condition += " and userName like "+DbUtil.fieldValue("%"+user.getUserName()+"%");
			}
			//条件加入内部登录身份   
			condition += " and (userPosition = '"+"1"+"'"+" or userPosition = '"+"3"+"'"+" or userPosition = null) ";
		}
		// A non-null user always gets the position clause, so those results cover only positions
		// 1, 3 or null.
		return userRepository.findAll(condition);
	}

	@Override
	public void updateUser(User user) {
		DesEncrypter desencrypter = new DesEncrypter();
		// The password is encrypted again here, so the caller must pass plain text even when it is
		// unchanged.
		String pwdString = desencrypter.encrypt(user.getPassword());
		user.setPassword(pwdString);
		userRepository.updateUser(user);
		
	}

	@Override
	public void deleteUser(User user) {
		userRepository.deleteUser(user);
		
	}

	@Override
	public void assignUserRoles(long userId, String[] roleIds) {
		
		User user = userRepository.findUserById(userId);
		
		List<Role> roles = user.getRoles();
		
		// The role list is cleared first and then refilled, one role per id in order, so roleIds
		// {"3","5"} leaves exactly roles 3 and 5. A non-numeric id throws after the list has
		// already been cleared.
		roles.clear();
		 
		for (int i = 0; i < roleIds.length; i++) {
			
			long roleId = Long.parseLong(roleIds[i]);
			
			roles.add(roleRepository.findRoleById(roleId));
		}
		
		user.setRoles(roles);
		
		userRepository.updateUser(user);
	}	

	@Override
	public void assignUserClasses(long userId, String[] classIds) {
		User user = userRepository.findUserById(userId);
		
		userRepository.updateUser(user);
	}

	@Override
	public long findUserByIdMinRole(long userId) {
		// Returns the lowest positive level among the user's roles, or 9 when none is positive.
		// For example, levels 0, 4 and 2 give 2.
		User user=findUserById(userId);//根据用户Id查询用户信息
		List<Role> roles=user.getRoles();//获得用户拥有的角色
		List<Long> listRoleLongMin=new ArrayList<Long>();
		if(roles!=null){
			for(int i=0;i<roles.size();i++){
				int level=roles.get(i).getLevel();//获得角色的等级
				if(level>0){
					listRoleLongMin.add((long)level);
				}
			}
		}
		if(listRoleLongMin.size()==0){
			return 9;
		}else{
			long min=9;
			try {
				min=Collections.min(listRoleLongMin);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return min;
		}
	}

	@Override
	public List<User> findAllByVoAndlistRoleMinLong(User user,long minLevel,String paging,String conditionString) {
		//条件查询用户
		List<User> list=findAll(user);
		//定义局部变量
		List<User> listL=new ArrayList<User>();
		//判断是否为超级管理员
		if(minLevel!=1){
			//循环数据库记录的条数；
			for(int i=0;i<list.size();i++){
				// Each user's rank is the smallest level among its roles. With minLevel 2, roles
				// of levels 3 and 5 give rank 3, and the user is kept. Roles of levels 1 and 4
				// give rank 1, and the user is dropped.
				List<Role> list2=list.get(i).getRoles();//获得用户的一个或者多个角色；
				List<Long> listRoleLong=new ArrayList<Long>();//存放用户的角色等级
				for(int j=0;j<list2.size();j++){
					long minLong=list2.get(j).getLevel();//用户的每个角色等级
					listRoleLong.add(minLong);
				}
				if(listRoleLong.size()!=0){
					//得到用户的最大权限 角色等级
					long max=Collections.min(listRoleLong);
					//当前用户是否为管理员大类
					if(list.get(i).isAdminManagerRoleType()){
						//判断最小角色等级值要大于当前用户的最大权限角色等级值
						if(max>minLevel){
							listL.add(list.get(i));
						}
					}else{
						//判断最小角色等级值要大于当前用户的最大权限角色等级值
						if(max>minLevel){
							listL.add(list.get(i));
						}
					}
				}else{
					// Users with no roles are always kept.
					listL.add(list.get(i));
				}
			}
			return listL;
		}else{
			// When minLevel is 1, every listed user is returned without the rank filter.
			listL.addAll(list);//添加所有人信息
		}
		
		return listL;
	}

	@Override
	public User findUserAdministrator(String loginId) {
		// 转义单引号，防止SQL注入
		List<User> list = userRepository.findAll(" AND loginId='"+(loginId == null ? null : loginId.replace("'", "''"))+"'");
		User user = null;
		
		// Only the first match is returned, and no match gives null.
		if(null != list && list.size()>0){
			user = list.get(0);
		}
		return user;
	}

	@Override
	public boolean userOuterLogin(User user) {
		// Same check as userLogin, but the lookup goes through findOuterUserByLoginId.
		User userT = userRepository.findOuterUserByLoginId(user.getLoginId());
		if (userT == null) return false;
		
		DesEncrypter desencrypter = new DesEncrypter();
		if (!userT.getPassword().equals(desencrypter.encrypt(user.getPassword())))
			return false;
		
		userT.setLastLoginIp(user.getLastLoginIp());
		userT.setLastLoginDate(new Date());
		
		return true;
	}


	public static void main(String[] args) { 
		DesEncrypter desencrypter = new DesEncrypter();
		System.out.println(desencrypter.encrypt("123"));
	}

	public List<User> findOuterAll(User user) {
		// The user must not be null, since its fields are read without a check. Unlike findAll,
		// this method always restricts to position 2.
		String condition = "";
		//判断用户状态
		if(!StringUtil.isNullOrBlank(user.getUserState())){
			condition += " and userState = "+DbUtil.fieldValue(user.getUserState());
		}
		//判断登录Id
		if(!StringUtil.isNullOrBlank(user.getLoginId())){
			condition += " and loginId like "+DbUtil.fieldValue("%"+user.getLoginId()+"%");
		}
		//判断用户姓名
		if(!StringUtil.isNullOrBlank(user.getUserName())){
			condition += " and userName like "+DbUtil.fieldValue("%"+user.getUserName()+"%");
		}
		//条件加入外部登录身份   
		condition += " and (userPosition = '"+"2"+"'"+" or userPosition = '"+"2"+"') ";
		
		return userRepository.findAll(condition);
	}

	@Override
	public List<User> findOuterAllByVoAndlistRoleMinLong(User user,
			long minLevel, String paging, String conditionString) {
		//条件查询用户
				List<User> list=findOuterAll(user);
				//定义局部变量
				List<User> listL=new ArrayList<User>();
				//判断是否为超级管理员
				if(minLevel!=1){
					//循环数据库记录的条数；
					for(int i=0;i<list.size();i++){
						// Same rank filter as findAllByVoAndlistRoleMinLong, applied to outer
						// users.
						List<Role> list2=list.get(i).getRoles();//获得用户的一个或者多个角色；
						List<Long> listRoleLong=new ArrayList<Long>();//存放用户的角色等级
						for(int j=0;j<list2.size();j++){
							long minLong=list2.get(j).getLevel();//用户的每个角色等级
							listRoleLong.add(minLong);
						}
						if(listRoleLong.size()!=0){
							//得到用户的最大权限 角色等级
							long max=Collections.min(listRoleLong);
							//当前用户是否为管理员大类
							if(list.get(i).isAdminManagerRoleType()){
								//判断最小角色等级值要大于当前用户的最大权限角色等级值
								if(max>minLevel){
									listL.add(list.get(i));
								}
							}else{
								//判断最小角色等级值要大于当前用户的最大权限角色等级值
								if(max>minLevel){
									listL.add(list.get(i));
								}
							}
						}else{
							listL.add(list.get(i));
						}
					}
					return listL;
				}else{
					listL.addAll(list);//添加所有人信息
				}
				
				return listL;
	}

	@Override
	public void addOuterUser(User user, User curUser, String paging,String conditionString) {
		DesEncrypter desencrypter = new DesEncrypter();
		String pwdString = desencrypter.encrypt(user.getPassword());
		user.setPassword(pwdString);
		// New outer users are stored with position 2 and state Locked, after their password is
		// encrypted.
		user.setUserPosition("2");  
		user.setUserState("Locked");
		userRepository.addUser(user);
	}

	@Override
	public User findOuterUserById(long id,boolean is) {
		 // The lookup uses the same repository call as findUserById, and roles are not walked.
		 return userRepository.findUserById(id);
	}

	@Override
	public List<User> findAllBySqlWhere(String sqlWhere) {		
		return userRepository.findAll(sqlWhere);
	}

	@Override
	public PagingDataContainer findPage(int pageNo, int pageSize, UserCond cond) {
		// When cond is null no restriction is added, so every user is paged. Otherwise a level
		// floor is always applied, and each non-empty text field must match exactly, unlike the
		// like clauses in findAll.
		Criteria cr=userRepository.createCriteria(User.class);
		
		if(cond!=null){
			cr.add(Restrictions.ge("level", cond.getLevel()));
			
			if(cond.getLoginId()!=null&&cond.getLoginId().length()>0){
				cr.add(Restrictions.eq("loginId", cond.getLoginId()));
			}
			
			if(cond.getUserName()!=null&&cond.getUserName().length()>0){
				cr.add(Restrictions.eq("userName", cond.getUserName()));
			}
			
			if(cond.getUserState()!=null&&cond.getUserState().length()>0){
				cr.add(Restrictions.eq("userState", cond.getUserState()));
			}
			
		}
		
		return userRepository.findPage(pageNo, pageSize,cr);
	}

	@Override
	public User save(User user) {
		
		// Only a non-empty password is encrypted. On update an empty one leaves the stored
		// password as it was.
		if(user.getPassword()!=null&&user.getPassword().length()>0){
			//密码加密
			DesEncrypter desencrypter = new DesEncrypter();
			user.setPassword(desencrypter.encrypt(user.getPassword()));
		}
		
		// A positive userId means the user already exists, so its stored record is loaded and
		// overwritten field by field. Otherwise the user is inserted as a new record.
		if(user.getUserId()>0){
			//更新用户
			//先查询数据库用户
			User targetUser=userRepository.findUserById(user.getUserId());
			//角色
			List<Role> roles=user.getRoles();
			// Role ids are resolved through the role repository, unknown ids are dropped, and
			// level becomes the lowest level found. For example, roles with levels 4 and 2 give
			// level 2. If no id resolves, the roles become empty and level stays
			// Integer.MAX_VALUE. An empty incoming list keeps the stored roles and level.
			if(roles.size()>0){
				int roleSize=roles.size();
				int level=Integer.MAX_VALUE;
				List<Role> targetRoles=new ArrayList<Role>(roleSize);
				for (int i = 0; i < roleSize; i++) {
					Role tmpRole=roles.get(i);
					Role targetRole=roleRepository.findRoleById(tmpRole.getRoleId());
					if(targetRole!=null){
						if(targetRole.getLevel()<level){
							level=targetRole.getLevel();
						}
						targetRoles.add(targetRole);
						
					}
				}
				targetUser.setRoles(targetRoles);
				targetUser.setLevel(level);
			}
			
			targetUser.setLoginId(user.getLoginId());
			targetUser.setUserName(user.getUserName());
			if(user.getPassword()!=null&&user.getPassword().length()>0){
				targetUser.setPassword(user.getPassword());
			}
			targetUser.setRemark(user.getRemark());
			targetUser.setUserState(user.getUserState());
			// addUser writes the merged stored entity.
			userRepository.addUser(targetUser);
		}else{
			//新增用户	
			//角色
			targetRolesAndLevel(user);
			userRepository.addUser(user);
		}
		// The argument is returned, not the merged entity, and its password is already encrypted
		// here.
		return user;
	}
	
	/**
	 * 获取角色权限
	 * @param targetUser
	 */
	private void targetRolesAndLevel(User targetUser) {
		// Applies the same role resolution and lowest-level rule as the update branch of save, but
		// to the new user itself.
		List<Role> roles=targetUser.getRoles();
		if(roles.size()>0){
			int roleSize=roles.size();
			int level=Integer.MAX_VALUE;
			List<Role> targetRoles=new ArrayList<Role>(roleSize);
			for (int i = 0; i < roleSize; i++) {
				Role tmpRole=roles.get(i);
				Role targetRole=roleRepository.findRoleById(tmpRole.getRoleId());
				if(targetRole!=null){
					if(targetRole.getLevel()<level){
						level=targetRole.getLevel();
					}
					targetRoles.add(targetRole);
					
				}
			}
			targetUser.setRoles(targetRoles);
			targetUser.setLevel(level);
		}
	}

	@Override
	public void executeUpdater(Updater updater) {
		// The Updater is handed to the repository unchanged.
		userRepository.update(updater);
	}

}
