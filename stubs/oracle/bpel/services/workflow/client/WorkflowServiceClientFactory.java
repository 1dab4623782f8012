// Stand-in for the workflow client factory. The workflow server is a host that does not run here: the client is served by an in-memory server of this JVM, which keeps user rules and task views, has no deployed task definitions and so holds no tasks.
package oracle.bpel.services.workflow.client;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.common.model.Participant;
import oracle.bpel.services.workflow.metadata.ITaskMetadataService;
import oracle.bpel.services.workflow.metadata.taskattributes.model.TaskAttribute;
import oracle.bpel.services.workflow.metadata.taskdefinition.model.TaskDefinition;
import oracle.bpel.services.workflow.query.ITaskQueryService;
import oracle.bpel.services.workflow.repos.Predicate;
import oracle.bpel.services.workflow.task.ITaskService;
import oracle.bpel.services.workflow.task.model.Task;
import oracle.bpel.services.workflow.user.IUserMetadataService;
import oracle.bpel.services.workflow.user.model.RuleDetail;
import oracle.bpel.services.workflow.user.model.RuleInfoType;
import oracle.bpel.services.workflow.user.model.RuleList;
import oracle.bpel.services.workflow.user.model.UserViewDetail;
import oracle.bpel.services.workflow.user.model.UserViewList;
import oracle.bpel.services.workflow.user.model.ViewSummaryType;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public final class WorkflowServiceClientFactory {

    private static final Server SERVER = new Server();

    private WorkflowServiceClientFactory() {
    }

    /**
     * Ignores the client type, properties and logger and returns the one in-memory server shared
     * by the whole JVM, while the real factory builds a client for the workflow server the
     * properties name.
     */
    public static IWorkflowServiceClient getWorkflowServiceClient(String clientType, Map<?, ?> properties, Object logger) {
        return SERVER;
    }

    private static final class Server implements IWorkflowServiceClient, ITaskQueryService, ITaskService, ITaskMetadataService, IUserMetadataService {

        private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
        private final Map<String, RuleDetail> rules = new ConcurrentHashMap<String, RuleDetail>();
        private final Map<String, UserViewDetail> views = new ConcurrentHashMap<String, UserViewDetail>();

        public ITaskQueryService getTaskQueryService() {
            return this;
        }

        public ITaskService getTaskService() {
            return this;
        }

        public ITaskMetadataService getTaskMetadataService() {
            return this;
        }

        public IUserMetadataService getUserMetadataService() {
            return this;
        }

        /**
         * Accepts any non-empty user and ignores the password and realm, unlike the real service,
         * which checks the credentials.
         */
        public IWorkflowContext authenticate(String user, char[] password, String realm) throws WorkflowException {
            if (user == null || user.isEmpty()) {
                throw new WorkflowException("No user to authenticate");
            }
            return () -> user;
        }

        public IWorkflowContext authenticateOnBehalfOf(IWorkflowContext adminContext, String user) throws WorkflowException {
            return authenticate(user, null, null);
        }

        public void destroyWorkflowContext(IWorkflowContext context) {
        }

        /**
         * Ignores the filter, keywords, predicate, ordering and the start and end range and
         * returns every held task; nothing in this stub adds tasks, so the list is empty.
         */
        public List<Task> queryTasks(IWorkflowContext context, List<?> columns, List<?> optionalInfo, AssignmentFilter filter,
            String keywords, Predicate predicate, Object ordering, int start, int end) {
            return new ArrayList<Task>(tasks.values());
        }

        public void withdrawTask(IWorkflowContext context, String taskId) throws WorkflowException {
            if (tasks.remove(taskId) == null) {
                throw new WorkflowException("No task " + taskId);
            }
        }

        public List<TaskAttribute> getTaskAttributes(IWorkflowContext context) {
            return new ArrayList<TaskAttribute>();
        }

        /**
         * Always fails, since no task definitions are deployed to this server.
         */
        public TaskDefinition getTaskDefinitionById(IWorkflowContext context, String id) throws WorkflowException {
            throw new WorkflowException("No task definition " + id + " is deployed");
        }

        public RuleList getRuleList(IWorkflowContext context, Participant participant) {
            RuleList list = new RuleList();
            for (RuleDetail rule : rules.values()) {
                RuleInfoType info = rule.getGeneralInfo();
                if (info.getOwner() != null && participant.getName().equalsIgnoreCase(info.getOwner().getName())) {
                    list.getRule().add(info);
                }
            }
            return list;
        }

        public RuleDetail getRuleDetail(IWorkflowContext context, String ruleId) throws WorkflowException {
            RuleDetail rule = rules.get(ruleId);
            if (rule == null) {
                throw new WorkflowException("No rule " + ruleId);
            }
            return rule;
        }

        public RuleDetail createRule(IWorkflowContext context, RuleDetail rule) {
            RuleInfoType info = rule.getGeneralInfo();
            info.setRuleId(UUID.randomUUID().toString());
            info.setCreatedDate(Calendar.getInstance());
            info.setUpdatedDate(info.getCreatedDate());
            rules.put(info.getRuleId(), rule);
            return rule;
        }

        public void updateRule(IWorkflowContext context, RuleDetail rule) throws WorkflowException {
            getRuleDetail(context, rule.getGeneralInfo().getRuleId());
            rule.getGeneralInfo().setUpdatedDate(Calendar.getInstance());
            rules.put(rule.getGeneralInfo().getRuleId(), rule);
        }

        public void deleteRule(IWorkflowContext context, String ruleId) throws WorkflowException {
            if (rules.remove(ruleId) == null) {
                throw new WorkflowException("No rule " + ruleId);
            }
        }

        public UserViewList getStandardTaskViewList(IWorkflowContext context) {
            UserViewList list = new UserViewList();
            for (UserViewDetail view : views.values()) {
                if ("STANDARD_VIEW".equals(view.getViewType())) {
                    list.getView().add(new ViewSummaryType(view.getId()));
                }
            }
            return list;
        }

        public UserViewDetail getStandardTaskViewDetails(IWorkflowContext context, String viewId) throws WorkflowException {
            return getUserTaskViewDetails(context, viewId);
        }

        public UserViewDetail getUserTaskViewDetails(IWorkflowContext context, String viewId) throws WorkflowException {
            UserViewDetail view = views.get(viewId);
            if (view == null) {
                throw new WorkflowException("No task view " + viewId);
            }
            return view;
        }

        public void createUserTaskView(IWorkflowContext context, UserViewDetail view) {
            view.setId(UUID.randomUUID().toString());
            views.put(view.getId(), view);
        }

        public void updateUserTaskView(IWorkflowContext context, UserViewDetail view) throws WorkflowException {
            getUserTaskViewDetails(context, view.getId());
            views.put(view.getId(), view);
        }

        public void deleteUserTaskView(IWorkflowContext context, String viewId) throws WorkflowException {
            if (views.remove(viewId) == null) {
                throw new WorkflowException("No task view " + viewId);
            }
        }
    }
}
